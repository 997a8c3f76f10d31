/*
 * Requests user search results for keyword, fifteen per page, and reads each reply's userlist
 * array through SearchUserListRequest.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.HashMap;

public class UserSearchRequest extends ListLoader<UserInfo> {
    public String keyword;
    public UserSearchRequest(ResultListener resultListener) {
        super(resultListener);
    }
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<UserInfo>> requestCallback, int i) {
        String str;
        try {
            // "tea time" is sent as "tea+time"; if encoding throws, as for a null keyword, the raw
            // value is used.
            str = URLEncoder.encode(keyword, "utf-8");
        } catch (Exception e) {
            str = keyword;
        }
        HashMap<String, Object> fluentHashMap = new HashMap<>();
        fluentHashMap.put("type", Integer.valueOf(2));
        fluentHashMap.put("keyword", str);
        fluentHashMap.put("pageindex", Integer.valueOf(i));
        fluentHashMap.put("pagesize", Integer.valueOf(15));
        return fluentHashMap;
    }
    public ApiResult<PageResult<UserInfo>> createRequest() {
        return new SearchUserListRequest();
    }
    public String getUrl(RequestCallback<PageResult<UserInfo>> requestCallback, int i) {
        return "https://app.example/api/discovery/search";
    }
    public class SearchUserListRequest extends JsonArrayRequest<UserInfo> {
        public SearchUserListRequest() {
        }
        public String getDataKey() {
            return "userlist";
        }
    }
    public boolean setKeyword(String str) {
        // Returns true only when the stored keyword changes; empty or unchanged input leaves it as
        // is.
        if (StringUtils.isEmpty(str) || str.equals(this.keyword)) {
            return false;
        }
        this.keyword = str;
        return true;
    }
}
