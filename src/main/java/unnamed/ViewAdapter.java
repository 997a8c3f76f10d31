package unnamed;

/**
 * An adapter whose rows are DataBindable views, built from a layout resource or created in code.
 */
public interface ViewAdapter<T> {
    int getLayoutRes(int index, T item, int type);

    DataBindable<T> createView(int index, T item, int type);
}
