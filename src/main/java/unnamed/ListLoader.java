package unnamed;

import java.net.HttpURLConnection;

/**
 * A PagedDataLoader whose requests go to the app's API: each page request carries the app's
 * headers and its callback is a ListParser.
 */
public abstract class ListLoader<T> extends PagedDataLoader<T> {

    public ListLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public ListParser<T> createCallback(RequestCallback<PageResult<T>> callback) {
        return new ListParser<T>(this, callback);
    }

    /**
     * The callback of one page request: passes the events on to the caller's callback and moves
     * the loader's page index on success (CacheLoadCallback). It sends the same headers as
     * BaseRequest's calls: token (URL-encoded, only when logged in), device, ver and lang.
     */
    public static class ListParser<T> extends CacheLoadCallback<T> {

        public ListParser(ListLoader<T> loader, RequestCallback<PageResult<T>> callback) {
            super(loader, callback);
        }

        @Override
        public void addHeaders(HttpURLConnection conn) {
            new BaseRequest.BaseCallback<PageResult<T>>(next).addHeaders(conn);
        }
    }
}
