/*
 * Loads the comment log of one share page by page: each page sends shareid, pageindex and a page
 * size of 15 to a fixed endpoint, and LogsRequest reads the entries from the "logs" array of the
 * reply.
 */
package unnamed;

import java.util.HashMap;

public class ShareCommentLoader extends ListLoader<FeedItem.Author> {
    /**
     * Must be set before loading, since it goes into every page's parameters.
     */
    public String shareId;

    public class LogsRequest extends JsonArrayRequest<FeedItem.Author> {


        @Override
        public String getDataKey() {
            return "logs";
        }
    }

    @Override
    public String getUrl(RequestCallback<PageResult<FeedItem.Author>> callback, int pageIndex) {
        return "https://api.tracker.example/api/share/commentlog";
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<FeedItem.Author>> callback, int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shareid", shareId);
        params.put("pageindex", pageIndex);
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public ApiResult<PageResult<FeedItem.Author>> createRequest() {
        return new LogsRequest();
    }

    public ShareCommentLoader(ResultListener listener) {
        super(listener);
    }
}
