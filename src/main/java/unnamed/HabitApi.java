/*
 * Request helper for habit messages. Each method builds an endpoint URL, puts its parameters in a
 * map, and posts it with the given callback. Three calls expect no data and parse the reply with
 * the CodeMsgParser from createResponse. fetchMessageInfo instead parses a MessageBean from the
 * reply's "info" field.
 */
package unnamed;

import java.util.HashMap;

public class HabitApi extends BaseRequest<Void> {
    public HabitApi(ResultListener listener) {
        super(listener);
    }

    public void confirmMessage(String id, int amount, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/user/suremonitor");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("messageid", id);
        map.put("amount", amount);
        post(builder, map, getResponse(), callback);
    }

    public void deleteMessage(String id, int type, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/user/delmsg");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("type", type);
        post(builder, map, getResponse(), callback);
    }

    public void fetchMessageInfo(String id, RequestCallback<MessageBean> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/user/onemessage");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        this.post(builder, map, new OneMessageRequest(), callback);
    }

    /**
     * Posts to the same endpoint as confirmMessage, but with amount fixed at 0 and an extra status
     * field.
     */
    public void updateMessageStatus(String id, int status, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/user/suremonitor");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("messageid", id);
        map.put("amount", 0);
        map.put("status", status);
        post(builder, map, getResponse(), callback);
    }

    /**
     * As an inner class, each instance is tied to the HabitApi that created it. It differs from
     * the base parser only in the data key it reads.
     */
    public class OneMessageRequest extends JsonResponseParser<MessageBean> {
        @Override
        public String getDataKey() {
            return "info";
        }
    }

    @Override
    public ApiResult<Void> createResponse() {
        return new CodeMsgParser();
    }
}
