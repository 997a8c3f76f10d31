/*
 * Pages through the hot-habit list from a fixed endpoint, 15 items per page, filtered by habitType
 * and ordered by sortOrder. The ListLoader base calls createRequest, buildParams and getUrl for
 * each page index.
 */
package unnamed;

import java.util.HashMap;

public class HotHabitListProvider extends ListLoader<HabitInfo> {

    /**
     * This has no default and buildParams dereferences it, so it must be set before the first page
     * is requested.
     */
    public HabitInfo.FilterType habitType;
    public HabitInfo.SortType sortOrder = HabitInfo.SortType.newest;

    @Override
    public ApiResult<PageResult<HabitInfo>> createRequest() {
        return new HotHabitPage();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<HabitInfo>> callback, int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", habitType.getValue());
        params.put("orderby", sortOrder.getValue());
        params.put("pageindex", pageIndex);
        // The page size is fixed at 15 for every request.
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<HabitInfo>> callback, int pageIndex) {
        // Every page index uses the same URL; the page is chosen only by the pageindex parameter.
        return "https://service.example/api/discovery/firstpage";
    }

    public HotHabitListProvider(ResultListener resultListener) {
        super(resultListener);
    }

    public class HotHabitPage extends JsonArrayRequest<HabitInfo> {
        @Override
        public String getDataKey() {
            // The data key under which this request's list is named.
            return "habithotlist";
        }
    }
}
