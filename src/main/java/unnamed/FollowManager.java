package unnamed;

import java.util.HashMap;

/**
 * Follows or unfollows a user (POST /api/user/follow with userid and the action's value, 1 follow
 * or 2 unfollow). Two users who follow each other are friends, who may chat.
 */
public class FollowManager extends BaseRequest<Void> {

    public FollowManager(ResultListener listener) {
        super(listener);
    }

    public void follow(String userid, FollowAction action, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://app.example/api/user/follow");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userid);
        map.put("action", action.getValue());
        post(builder, map, getResponse(), callback);
    }

    @Override
    public ApiResult<Void> createResponse() {
        return new CodeMsgParser();
    }
}
