/*
 * Loads pages of habits for a discovery list. createRequest supplies a request that reads items
 * under the habithotlist key. buildParams sends the list type, the sort order, the requested page
 * index and a fixed page size of 15 to a constant URL.
 */
package unnamed;

import java.util.HashMap;

public class HotListLoader extends ListLoader<HabitInfo> {
    public int type;
    /**
     * Sort order defaults to newest, and its numeric value is what is sent as orderby.
     */
    public HabitInfo.SortType orderBy = HabitInfo.SortType.newest;

    public class HotListSource extends JsonArrayRequest<HabitInfo> {
        HotListSource() {
        }

        @Override
        public String getDataKey() {
            return "habithotlist";
        }
    }

    public HotListLoader(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    public ApiResult<PageResult<HabitInfo>> createRequest() {
        return new HotListSource();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<HabitInfo>> requestCallback, int i) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", Integer.valueOf(this.type));
        hashMap.put("orderby", Integer.valueOf(this.orderBy.getValue()));
        // The page index is passed through unchanged from the caller, and the callback argument is
        // not used.
        hashMap.put("pageindex", Integer.valueOf(i));
        hashMap.put("pagesize", 15);
        return hashMap;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<HabitInfo>> requestCallback, int i) {
        return "https://api.service.example/api/discovery/sometype";
    }
}
