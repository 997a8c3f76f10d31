package unnamed;

import java.util.HashMap;

/**
 * Loads the coin log (every coin gained or spent) 15 entries per page.
 */
public class FinancialCoinLoader extends ListLoader<CoinLog> {

    public FinancialCoinLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<PageResult<CoinLog>> createRequest() {
        return new CoinLogPage();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<CoinLog>> callback, int pageIndex) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<CoinLog>> callback, int pageIndex) {
        // Same URL for every page; pageindex in the params picks the page.
        return "https://app.example/api/gold/log";
    }

    /**
     * The entries are read under the "logs" data key.
     */
    public class CoinLogPage extends JsonArrayRequest<CoinLog> {
        @Override
        public String getDataKey() {
            return "logs";
        }
    }
}
