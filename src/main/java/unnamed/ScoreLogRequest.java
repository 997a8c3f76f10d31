/*
 * Loads the user's score log one page at a time through ListLoader. Each page request sends the
 * page index and a fixed page size of 15 to the same endpoint. The reply is parsed by a
 * ScoreLogLoader, which gives "logs" as its data key.
 */
package unnamed;

import java.util.HashMap;

public class ScoreLogRequest extends ListLoader<FinancialScoreItem> {

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<FinancialScoreItem>> callback, int pageIndex) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageindex", pageIndex);
        map.put("pagesize", 15);
        return map;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<FinancialScoreItem>> callback, int pageIndex) {
        return "https://server.example/api/score/obtainlog";
    }

    @Override
    public ApiResult<PageResult<FinancialScoreItem>> createRequest() {
        return new ScoreLogLoader();
    }

    /**
     * As a non-static inner class, each loader holds a reference to the ScoreLogRequest that
     * created it.
     */
    public class ScoreLogLoader extends JsonArrayRequest<FinancialScoreItem> {

        @Override
        public String getDataKey() {
            return "logs";
        }
    }

    public ScoreLogRequest(ResultListener listener) {
        super(listener);
    }
}
