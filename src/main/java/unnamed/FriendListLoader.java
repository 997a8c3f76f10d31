package unnamed;

import java.util.HashMap;

/**
 * The user's friends (users who follow the user and whom the user follows back), from
 * POST /api/user/friendlist, in pages of PAGE_SIZE.
 */
public class FriendListLoader extends ListLoader<UserInfo> {

    /** Large enough for a whole contact list in one page. */
    public static final int PAGE_SIZE = 500;

    public FriendListLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<PageResult<UserInfo>> createRequest() {
        return new FriendListRequest();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<UserInfo>> callback, int pageIndex) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", PAGE_SIZE);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<UserInfo>> callback, int pageIndex) {
        return "https://app.example/api/user/friendlist";
    }

    public class FriendListRequest extends JsonArrayRequest<UserInfo> {

        @Override
        public String getDataKey() {
            return "data";
        }
    }
}
