/*
 * Pages through the score exchange log for a ListLoader: each page request is a ScoreExchangePage
 * sent to one fixed URL with the page index and a page size of 15, and its entries are read from
 * the reply's "logs" array.
 */
package unnamed;

import java.util.HashMap;

/**
 * Loads the score exchange log 15 entries per page.
 */
public class ScoreLoader extends ListLoader<ScoreLogItem> {

    public ScoreLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<PageResult<ScoreLogItem>> createRequest() {
        return new ScoreExchangePage();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<ScoreLogItem>> callback, int pageIndex) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageindex", pageIndex);
        // The page size is fixed, so only pageIndex changes from one request to the next; the
        // callback is not read here.
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<ScoreLogItem>> callback, int pageIndex) {
        return "https://app.example/api/score/exchangelog";
    }

    /**
     * The entries are read under the "logs" data key.
     */
    public class ScoreExchangePage extends JsonArrayRequest<ScoreLogItem> {
        @Override
        public String getDataKey() {
            return "logs";
        }
    }
}
