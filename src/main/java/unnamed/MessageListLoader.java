/*
 * Loads pages of messages of a single type. createRequest supplies a JSON array request reading
 * the "msglist" key, and buildParams sends the type, the page index and a fixed page size of 15.
 */
package unnamed;

import java.util.HashMap;

public class MessageListLoader extends ListLoader<MessageBean> {
	public MessageBean.MessageType messageType;

	public MessageListLoader(ResultListener listener) {
		super(listener);
	}

	public class MessageListRequest extends JsonArrayRequest<MessageBean> {

		public MessageListRequest() {
		}

		@Override
		public String getDataKey() {
			return "msglist";
		}

	};

	@Override
	public ApiResult<PageResult<MessageBean>> createRequest() {
		return new MessageListRequest();
	}

	@Override
	public HashMap<String, Object> buildParams(RequestCallback<PageResult<MessageBean>> callback, int pageIndex) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// messageType must be set before any page is requested, since it is dereferenced here.
		params.put("type", messageType.getValue());
		params.put("pageindex", pageIndex);
		params.put("pagesize", 15);
		return params;
	}

	@Override
	public String getUrl(RequestCallback<PageResult<MessageBean>> callback, int pageIndex) {
		return "https://app.example/api/user/message";
	}

}
