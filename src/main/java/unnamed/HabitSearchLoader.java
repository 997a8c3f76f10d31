/*
 * Pages habit search results for one keyword. The list loader asks buildParams and getUrl for each
 * page index, and the inner request class reads the result array from the response.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 习惯搜索器
 */
public class HabitSearchLoader extends ListLoader<HabitInfo> {
    //搜索关键词
    public String keyword;

    public HabitSearchLoader(Client client) {
        super(client);
    }

    @Override
    public ApiResult<PageResult<HabitInfo>> createRequest() {
        return new HabitListCache();
    }

    /**
     * Each page request carries a fixed type of 1, the encoded keyword, the requested page index
     * and a page size of 15.
     */
    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<HabitInfo>> callback, int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        String keyword = this.keyword;
        // The keyword is UTF-8 URL-encoded, so "morning run" is sent as "morning+run". If encoding
        // throws, the raw keyword set above is sent instead.
        try {
            keyword = URLEncoder.encode(this.keyword, "utf-8");
        } catch (Exception e) {
        }
        params.put("keyword", keyword);
        params.put("pageindex", pageIndex);
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<HabitInfo>> callback, int pageIndex) {
        return "https://app.example/api/discovery/search";
    }

    /**
     * Returns true only when the keyword is non-empty and differs from the current one; otherwise
     * the stored keyword is left unchanged.
     */
    public boolean setKeyword(String keyword) {
        if (!StringUtils.isEmpty(keyword) && !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            return true;
        }
        return false;
    }

    /**
     * The results are read from the array under the key habithotlist.
     */
    public class HabitListCache extends JsonArrayRequest<HabitInfo> {

        @Override
        public String getDataKey() {
            return "habithotlist";
        }
    }
}
