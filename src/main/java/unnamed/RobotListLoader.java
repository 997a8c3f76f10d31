/*
 * Supplies ListLoader with the request, the parameters and the address for each page of the robot
 * list, and passes the ResultListener to it through the constructor.
 */
package unnamed;

import java.util.HashMap;

/**
 * Pages of the robot (test) accounts, 15 at a time, read under "robots".
 */
public class RobotListLoader extends ListLoader<RobotUser> {

    public RobotListLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<PageResult<RobotUser>> createRequest() {
        return new RobotListRequest();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<RobotUser>> callback, int idxPage) {
        // A fresh map is built for each call; only pageindex changes between pages, and pagesize
        // stays at 15.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageindex", idxPage);
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<RobotUser>> callback, int idxPage) {
        // The address is the same for every page, so the pageindex parameter alone tells pages
        // apart.
        return "https://app.example/api/user/robotlist";
    }

    public class RobotListRequest extends JsonArrayRequest<RobotUser> {

        @Override
        public String getDataKey() {
            return "robots";
        }
    }
}
