package unnamed;

/**
 * A view that shows one data item. The list adapters set the row's view type, then bind its
 * data; the layout-view bases (MRelativeLayout, MLinearLayout, ...) implement both.
 */
public interface DataBindable<T> {
    void bind(T data);

    void setViewType(int viewType);
}
