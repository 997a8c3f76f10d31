package unnamed;

/**
 * The data side of a list view: loads pages for it. load() loads the page the callback's load
 * type names; refresh() starts again from the first page.
 */
public interface DataBindModel<T> {
    void load(RequestCallback<PageResult<T>> callback);

    boolean refresh(boolean useCache, RequestCallback<PageResult<T>> callback);
}
