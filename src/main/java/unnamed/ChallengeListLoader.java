/*
 * Loads the challenge list page by page. The loader supplies a JSON-array request that reads the
 * "habit" key, the paging parameters, a fixed endpoint and a parser. The parser stamps the current
 * user's id, nickname and header onto every parsed item.
 */
package unnamed;

import java.util.HashMap;

public class ChallengeListLoader extends ListLoader<HabitInfo> {

    public ChallengeListLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<PageResult<HabitInfo>> createRequest() {
        return new ChallengeCache();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<HabitInfo>> callback, int pageno) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // pageindex is the page number passed in, unchanged, and each request asks for 15 items.
        params.put("pageindex", pageno);
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<HabitInfo>> callback, int pageno) {
        // The address ignores both the callback and the page number, so paging travels only in the
        // parameters.
        return "https://app.example/api/habit2/challenge";
    }

    @Override
    public ListParser<HabitInfo> createCallback(RequestCallback<PageResult<HabitInfo>> callback) {
        return  new ListParser<HabitInfo>(this, callback) {

            // 列表中的每一项都填入当前用户的信息
            @Override
            public PageResult<HabitInfo> parse(ApiResponse response, String result) {
               PageResult<HabitInfo> list = super.parse(response, result);
               // Either the page result or its array may be null. In that case the list is
               // returned as parsed, with nothing stamped onto it.
               if (list != null && list.getArray() != null) {
                   for (int i=0; i<list.getArray().size(); i++){
                       list.getArray().get(i).userid = User.get().id;
                       list.getArray().get(i).username = User.get().nick;
                       list.getArray().get(i).icon = User.get().header;
                   }

               }
               return list;
            }

        };
    }


    public class ChallengeCache extends JsonArrayRequest<HabitInfo>{

        @Override
        public String getDataKey() {
            return "habit";
        }
    }


}
