/*
 * Paged loader for one habit's favor list. buildParams sends the habit id, the requested page
 * index and a fixed page size of 15 to the favorlist endpoint. The inner handler reads the
 * returned array from the "favorlist" key of the response.
 */
package unnamed;

import java.util.HashMap;

public class FavorListRequest extends ListLoader<FavorItem> {
    /**
     * Read on every buildParams call, so set it before the first page is loaded.
     */
    public String habitId;

    public FavorListRequest(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<PageResult<FavorItem>> createRequest() {
        return new FavorListHandler();
    }

    @Override
    public HashMap<String, Object> buildParams(final RequestCallback<PageResult<FavorItem>> callback, final int pageIndex) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("habitid", this.habitId);
        map.put("pageindex", pageIndex);
        map.put("pagesize", 15);
        return map;
    }

    @Override
    public String getUrl(final RequestCallback<PageResult<FavorItem>> callback, final int pageIndex) {
        return "https://server.example/api/habit/favorlist";
    }

    /**
     * Inner class with a private constructor, so only createRequest in this class builds it.
     */
    public class FavorListHandler extends JsonArrayRequest<FavorItem> {
        private FavorListHandler() {
            super();
        }

        @Override
        public String getDataKey() {
            return "favorlist";
        }
    }
}
