/*
 * Pages through the feed items shared under one habit. buildParams() sends the habit id, the page
 * index and a fixed page size to a single endpoint, and createRequest() supplies a JSON array
 * parser keyed on "sharelist".
 */
package unnamed;

import java.util.HashMap;

public class HabitShareListRequest extends ListLoader< FeedItem>{
	 
	public HabitShareListRequest(ResultListener client){
		super(client);
	}
	
	@Override
	public HashMap<String, Object> buildParams(RequestCallback<PageResult<FeedItem>> callback, int page) {
		HashMap<String,Object> params = new HashMap<String, Object>();
		// habitId must be assigned before loading starts. Otherwise a null value is placed in the
		// parameters.
		params.put("habitid", habitId);
		params.put("pageindex", page);
		params.put("pagesize", 15);
		return params;
	}
	
	@Override
	public String getUrl(RequestCallback<PageResult<FeedItem>> callback, int page) {
		// The same URL is used for every page; only the pageindex parameter changes.
		return "https://service.example/api/habit/habitsharelist";
	}

	@Override
	public ApiResult<PageResult<FeedItem>> createRequest() {
		return new ShareListCacheKey();
	}
	
	
	public class ShareListCacheKey extends JsonArrayRequest<FeedItem>{
		
		public ShareListCacheKey() {
		}

		@Override
		public String getDataKey() {
			return "sharelist";
		}
		
	}

	public  String habitId;
}
