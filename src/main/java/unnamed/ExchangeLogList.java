/*
 * Loads the coin exchange log page by page by supplying createRequest, buildParams and getUrl to
 * the ListLoader base. LogsRequest reads its entries under the "logs" key.
 */
package unnamed;

import java.util.HashMap;

public class ExchangeLogList extends ListLoader<CoinLogEntry> {

    public class LogsRequest extends JsonArrayRequest<CoinLogEntry> {
        public LogsRequest() {
        }

        @Override
        public String getDataKey() {
            return "logs";
        }
    }

    public ExchangeLogList(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    public ApiResult<PageResult<CoinLogEntry>> createRequest() {
        return new LogsRequest();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<CoinLogEntry>> callback, int param) {
        HashMap<String, Object> params = new HashMap();
        // The int argument is the page index: for example, 3 sends pageindex=3 with a fixed
        // pagesize of 15.
        params.put("pageindex", Integer.valueOf(param));
        params.put("pagesize", Integer.valueOf(15));
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<CoinLogEntry>> callback, int param) {
        return "https://app.example/api/gold/exchangelog";
    }
}
