package unnamed;

import android.text.TextUtils;

import com.cloud.habit.Application;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Loads paged results for a list. refresh optionally marks a cloned callback as CachePage, sets
 * the caller's callback to FirstPage, and calls load, which sends a POST built from getUrl and
 * buildParams. Each request's callback is wrapped by createCallback in a CacheLoadCallback, which
 * forwards every event to the caller's callback and advances pageIndex after a page arrives. The
 * page sent is 1 for FirstPage and pageIndex otherwise; pageIndex becomes 2 after a first page and
 * grows by one after each later page. The host is held weakly, and the request from createRequest
 * is built once and reused.
 */
public abstract class PagedDataLoader<T> implements DataBindModel<T> {

    /**
     * Page requested by non-first loads; starts at 1 and changes only in updatePageIndex.
     */
    public int pageIndex = 1;
    public String cacheKey = "";
    public ApiResult<PageResult<T>> dataSource;
    /**
     * Held weakly so the loader does not keep the host alive; getHost returns null once the host
     * is collected.
     */
    public WeakReference<ResultListener> hostRef;

    public PagedDataLoader(ResultListener host) {
        this.hostRef = new WeakReference<ResultListener>(host);
    }

    public abstract ApiResult<PageResult<T>> createRequest();

    /**
     * The default sends no parameters; subclasses build the request body for page p.
     */
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<T>> callback, int p) {
        return null;
    }

    public void updatePageIndex(PageResult<T> data, LoadType type) {

        // Example: a FirstPage success sets 2, and a following next-page success sets 3; CachePage
        // and any other type also add one.
        pageIndex = type == LoadType.FirstPage ? 2 : pageIndex + 1;
    }

    /**
     * Wraps the caller's callback and forwards each event to next when next is non-null.
     */
    public static class CacheLoadCallback<T> extends RequestCallback<PageResult<T>> {

        public RequestCallback<PageResult<T>> next;
        public PagedDataLoader<T> owner;

        public CacheLoadCallback(PagedDataLoader<T> owner, RequestCallback<PageResult<T>> c) {
            this.owner = owner;
            this.next = c;
        }

        @Override
        public LoadType getLoadType() {
            // Without a wrapped callback, the load type defaults to FirstPage.
            if (next != null) {
                return next.getLoadType();
            } else {
                return LoadType.FirstPage;
            }
        }

        @Override
        public void setLoadType(LoadType type) {
            if (next != null) {
                next.setLoadType(type);
            }
        }

        @Override
        public void onStart(ApiResponse<PageResult<T>> resp) {
            if (next != null) {
                next.onStart(resp);
            }
        }

        @Override
        public void onCancel(ApiResponse<PageResult<T>> resp) {
            if (next != null) {
                next.onCancel(resp);
            }
        }

        @Override
        public void onConnection(HttpURLConnection connection) {
            if (next != null) {
                next.onConnection(connection);
            }
        }

        @Override
        public void onFailure(ApiResponse<PageResult<T>> resp) {
            if (next != null) {
                next.onFailure(resp);
            }
        }

        @Override
        public void onFinish(ApiResponse<PageResult<T>> resp) {

            if (next != null) {
                next.onFinish(resp);
            }
        }

        @Override
        public void onCacheLoad(ApiResponse<PageResult<T>> resp) {

            // A cache load is parsed and delivered here only when caching is enabled in the app
            // config and getCacheKey gives a non-empty key; otherwise next handles it.
            if (Application.instance.getAppConfig().isCacheEnabled()) {
                String cacheKey = getCacheKey();

                if (!TextUtils.isEmpty(cacheKey)) {
                    resp.data = parse(resp, cacheKey);
                    // Going through onSuccess means a cache hit also reaches next.onSuccess and
                    // advances pageIndex when parsing yields data.
                    onSuccess(resp);
                } else if (next != null) {
                    next.onCacheLoad(resp);
                }
            } else if (next != null) {
                next.onCacheLoad(resp);
            }
        }

        @Override
        public void onSuccess(ApiResponse<PageResult<T>> resp) {

            // pageIndex moves only after next has handled the result, and only when a page came.
            if (next != null) {
                next.onSuccess(resp);
            }

            if (owner != null && resp.data != null) {
                owner.updatePageIndex(resp.data, getLoadType());
            }
        }

        @Override
        public void onProgress(ApiResponse<PageResult<T>> resp) {

            if (next != null) {
                next.onProgress(resp);
            }
        }

        public String getCacheKey() {
            throw null;
        }

        /**
         * The wrapped callback's parser is preferred; without one, the request's ApiResult parses
         * using the cache key.
         */
        public PageResult<T> parse(ApiResponse<PageResult<T>> resp, String cacheKey) {

            if (next != null) {
                return next.parse(resp, cacheKey);
            }

            ApiResult<PageResult<T>> parser = resp.result;
            return (PageResult<T>) (parser != null ? parser.parseResponse(cacheKey) : cacheKey);
        }
    }

    /**
     * resolveCacheKey passes in the page already chosen from the load type: 1 for FirstPage,
     * pageIndex otherwise.
     */
    public String getUrl(RequestCallback<PageResult<T>> callback, int p) {
        return null;
    }

    public ResultListener getHost() {
        return hostRef != null ? hostRef.get() : null;
    }

    /**
     * Created on first use; every later load reuses the same dataSource.
     */
    public final ApiResult<PageResult<T>> getRequest() {
        if (dataSource == null) {
            dataSource = createRequest();
        }

        return dataSource;
    }

    public void load(RequestCallback<PageResult<T>> callback) {

        // Requests always go out as POST.
        if (HttpMethod.Post == HttpMethod.Post) {
            loadFromNetwork(callback);
        } else {

            ApiResponse<PageResult<T>> resp = new ApiResponse<PageResult<T>>();
            resp.url = resolveCacheKey(callback);
            resp.result = getRequest();
            resp.setHost(getHost());
            CacheLoadCallback<T> temp = createCallback(callback);

            RequestFactory.getInstance().createRequest(resp, temp).execute();
        }
    }

    public void loadFromNetwork(RequestCallback<PageResult<T>> callback) {

        ApiResponse<PageResult<T>> resp = new ApiResponse<PageResult<T>>();

        String cacheKey = resolveCacheKey(callback);

        // The URL is whatever getUrl returns, which is null unless overridden.
        resp.url = cacheKey;

        resp.result = getRequest();
        resp.setHost(getHost());
        resp.method = HttpMethod.Post;
        resp.contentType = ContentType.TEXT;

        // Example: with pageIndex 3, a FirstPage load sends p = 1 and a next-page load sends p =
        // 3; resolveCacheKey picks the page by the same rule.
        int p = 0;

        // callback must be non-null here, because getLoadType is called on it directly.
        if (callback.getLoadType() == LoadType.FirstPage) {
            p = 1;
        } else {
            p = pageIndex;
        }

        resp.params = buildParams(callback, p);

        // The wrapper, not callback itself, goes to RequestFactory, so success passes through
        // CacheLoadCallback and can advance pageIndex.
        CacheLoadCallback<T> temp = createCallback(callback);

        RequestFactory.getInstance().createRequest(resp, temp).execute();
    }

    public String resolveCacheKey(RequestCallback<PageResult<T>> callback) {
        int p = 0;

        if (callback.getLoadType() == LoadType.FirstPage) {
            p = 1;
        } else {
            p = pageIndex;
        }

        return getUrl(callback, p);
    }

    /**
     * Does no loading; it only marks the callback as CachePage and returns true.
     */
    public boolean loadFromCache(RequestCallback<PageResult<T>> callback) {

        if (callback != null) {
            callback.setLoadType(LoadType.CachePage);
        }

        return true;
    }

    public boolean refresh(boolean useCache, RequestCallback<PageResult<T>> callback) {

        if (useCache) {
            // Marking a clone keeps the CachePage type off the caller's callback, which is reset
            // to FirstPage just below.
            loadFromCache(callback != null ? callback.clone() : null);
        }

        if (callback != null) {
            callback.setLoadType(LoadType.FirstPage);
        }

        load(callback);

        return true;
    }

    /**
     * Each network load passes its callback through here, and RequestFactory receives the returned
     * wrapper.
     */
    public abstract CacheLoadCallback<T> createCallback(RequestCallback<PageResult<T>> callback);
}
