package unnamed;

import java.util.HashMap;

/**
 * AccountApi as the login screen uses it for the test (robot) accounts picked on RobotActivity:
 * a platform sign-in with the account's stored source and openid, then the report that the robot
 * account was used (the server stamps its lasttime, which greys it out in the list for the day).
 */
public class AccountLoginTask extends AccountApi {

    public AccountLoginTask(ResultListener listener) {
        super(listener);
    }

    /**
     * 第三方账号登录, the same sign-in as platformLogin from stored account data; accepted, it is
     * saved as the session.
     *
     * @param type        平台 (UserSession.LOGIN_TYPE_*)
     * @param openid      平台用户id
     * @param accesstoken 平台令牌
     */
    public void login(final int type, final String openid, final String accesstoken, RequestCallback<UserInfo> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("openid", openid);
        params.put("accesstoken", accesstoken);
        post(StrHelper.newBuilder("https://app.example/api/user/platformlogin"), params, new UserInfoParser(), new Callback<UserInfo>(callback) {
            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                if (response.result.success && response.data != null) {
                    User.get().login(type, openid, accesstoken, response.data);
                }
                super.onSuccess(response);
            }
        });
    }

    /**
     * 机器人账号登录记录
     *
     * @param id 机器人账号的用户id
     */
    public void login(String id, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        post(StrHelper.newBuilder("https://app.example/api/user/robotlogin"), params, getResponse(), callback);
    }
}
