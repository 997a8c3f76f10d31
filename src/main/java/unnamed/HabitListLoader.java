/*
 * Loads one user's habit list page by page: each request sends the user id, the page index and a
 * fixed page size of 15 to the habit-list endpoint. The parsed items are then stamped with that
 * user's id, nickname and header image. The user field must be set before any page is requested,
 * since both parameter building and parsing read it.
 */
package unnamed;

import java.util.HashMap;

public class HabitListLoader extends ListLoader<HabitInfo> {

    public UserInfo user;

    public HabitListLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<PageResult<HabitInfo>> createRequest() {
        return new HabitListRequest();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<HabitInfo>> callback, int idxPage) {
        HashMap<String, Object> hashParams = new HashMap<>();

        hashParams.put("userid", user.id);
        hashParams.put("pageindex", idxPage);
        // Fixed page size; with 15 per page, page index 2 asks for the third or second block of 15
        // depending on whether the server counts from zero.
        hashParams.put("pagesize", 15);

        return hashParams;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<HabitInfo>> callback, int idxPage) {
        return "https://api.example/api/habit/habitlist";
    }

    @Override
    public ListParser<HabitInfo> createCallback(RequestCallback<PageResult<HabitInfo>> callback){
        return new ListParser<HabitInfo>(this,callback){
            @Override
            public PageResult<HabitInfo> parse(ApiResponse<PageResult<HabitInfo>> response, String body) {
                PageResult<HabitInfo> pageResult = super.parse(response, body);
                // Each item gets the owner's details from the loader's user, so the list can show
                // them without a lookup per item.
                for (int i=0;i<pageResult.getArray().size();i++){
                    pageResult.getArray().get(i).userid = user.id;
                    pageResult.getArray().get(i).username = user.nick;
                    pageResult.getArray().get(i).icon = user.header;
                }
                return pageResult;
            }
        };
    }

    /**
     * Fixes the item type to HabitInfo, which the base class reads back by reflection to build
     * each item.
     */
    public class HabitListRequest extends JsonArrayRequest<HabitInfo> {

        public HabitListRequest(){
        }

        @Override
        public String getDataKey() {
            // Items are read from the "habit" key instead of the default "data".
            return "habit";
        }

    }
}
