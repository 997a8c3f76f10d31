/*
 * Pages through the user's money log, 15 entries per page, using only the page index and size as
 * parameters. HotHabitListProvider follows the same shape.
 */
package unnamed;

import java.util.HashMap;

public class MoneyLogListProvider extends ListLoader<MoneyLog> {
    @Override
    public ApiResult<PageResult<MoneyLog>> createRequest() {
        return new MoneyLogPage();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<MoneyLog>> callback, int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        // The page size is fixed at 15, matching the hot-habit list.
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<MoneyLog>> callback, int pageIndex) {
        // Every page index uses this one URL.
        return "https://service.example/api/user/moneylog";
    }

    public MoneyLogListProvider(ResultListener resultListener) {
        super(resultListener);
    }

    /**
     * Inner, not static, so each instance keeps a reference to its provider.
     */
    public class MoneyLogPage extends JsonArrayRequest<MoneyLog> {
        @Override
        public String getDataKey() {
            // The data key under which the log entries are named.
            return "loglist";
        }
    }
}
