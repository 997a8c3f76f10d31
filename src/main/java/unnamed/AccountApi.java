/*
 * Each account request is built as a map of form fields and sent with post, along with a parser
 * and a callback. Calls with no body in the reply use a fresh CodeMsgParser from getResponse, and
 * calls that return a user use a new UserInfoParser. Calls that change state wrap the caller's
 * callback in an anonymous Callback whose onSuccess first checks result.success (and, for
 * sign-ins, non-null data), updates the User session, and then calls super.onSuccess. Look-ups,
 * verification codes, registration, password reset and account binding pass the caller's callback
 * straight through and leave the session alone. Values used inside the wrappers are final so the
 * anonymous classes can capture them.
 */
package unnamed;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformDb;

/**
 * 账号网络操作接口: sign-in (email and platform), registration, password reset, profile changes
 * and user look-ups. A sign-in that the server accepts is saved as the session (User.get().login)
 * before the caller's callback runs, so the caller already sees a logged-in user; a profile change
 * the server accepts is written to the session the same way.
 */
public class AccountApi extends BaseRequest<Void> {

    public AccountApi(ResultListener listener) {
        super(listener);
    }

    /**
     * Default parser for the calls with no body in the reply: it reads only the reply's code and
     * message, and getResponse makes a new one for each request so that no two replies share a
     * parser.
     */
    @Override
    public ApiResult<Void> createResponse() {
        return new CodeMsgParser();
    }

    /**
     * 邮箱登录
     *
     * @param username 用户名(邮箱)
     * @param password StringUtils.encrypt 之后的密码
     */
    public void login(final String username, String password, RequestCallback<UserInfo> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://app.example/api/user/login");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        post(builder, params, new UserInfoParser(), new Callback<UserInfo>(callback) {
            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                // Only an accepted reply that carries a user is saved; a refusal, or an acceptance
                // with no data, leaves the session as it was, and the caller still gets the reply
                // through super.onSuccess.
                if (response.result.success && response.data != null) {
                    // Saves the email as the account name, together with the token and the user
                    // the server returned.
                    User.get().login(username, response.data.token, response.data);
                }
                // Runs whether or not the session changed, so the caller learns of a refusal
                // through onSuccess, not onFailure.
                super.onSuccess(response);
            }
        });
    }

    /**
     * 第三方平台登录
     *
     * @param type 平台: 1 微信, 2 新浪, 4 Facebook, 5 Twitter, 6 Google, 7 QQ (UserSession.LOGIN_TYPE_*)
     * @param db   平台授权后的账号信息
     */
    public void platformLogin(final int type, final PlatformDb db, RequestCallback<UserInfo> callback) {
        // Sends the platform's own id and token together with the profile fields (nick, icon,
        // gender) exactly as the platform authorisation gave them.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("openid", db.getUserId());
        params.put("accesstoken", db.getToken());
        params.put("nick", db.getUserName());
        params.put("icon", db.getUserIcon());
        params.put("gender", db.getUserGender());
        post(StrHelper.newBuilder("https://app.example/api/user/platformlogin"), params, new UserInfoParser(), new Callback<UserInfo>(callback) {
            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                if (response.result.success && response.data != null) {
                    // Saved with the platform type and its PlatformDb rather than with a name and
                    // token as in login.
                    User.get().login(type, db, response.data);
                }
                super.onSuccess(response);
            }
        });
    }

    /**
     * 注册: 向邮箱发送验证码
     */
    public void requestVerifyCode(String email, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        // Only a code and a message come back, and the caller reads result.success to see whether
        // the server accepted the request.
        post(StrHelper.newBuilder("https://app.example/api/user/registvc"), params, getResponse(), callback);
    }

    /**
     * 注册
     *
     * @param password StringUtils.encrypt 之后的密码
     */
    public void register(String email, String vc, String password, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("vc", vc);
        params.put("password", password);
        // Registration leaves the session unchanged, and the callback gets the reply as it came.
        post(StrHelper.newBuilder("https://app.example/api/user/regist"), params, getResponse(), callback);
    }

    /**
     * 找回密码: 向邮箱发送验证码
     */
    public void sendResetCode(String email, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        post(StrHelper.newBuilder("https://app.example/api/user/findpwdvc"), params, getResponse(), callback);
    }

    /**
     * 找回密码: 以验证码设置新密码
     *
     * @param password StringUtils.encrypt 之后的新密码
     */
    public void resetPassword(String email, String vc, String password, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("vc", vc);
        params.put("password", password);
        // Same fields as register, where vc is the code that sendResetCode had sent.
        post(StrHelper.newBuilder("https://app.example/api/user/findpwd"), params, getResponse(), callback);
    }

    /**
     * 更改昵称; accepted, the session takes the new nick.
     */
    public void changeNick(final String nick, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("nick", nick);
        post(StrHelper.newBuilder("https://app.example/api/user/updatenick"), params, getResponse(), new Callback<Void>(callback) {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // A refused change keeps the old nick in the session.
                if (response.result.success) {
                    User.get().updateNick(nick);
                }
                super.onSuccess(response);
            }
        });
    }

    /**
     * 更改性别 (1 男, 0 女); accepted, the session takes the new gender.
     */
    public void updateGender(final int gender, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The server's field is named sex; the int goes out as given, with no check that it is 1
        // or 0.
        params.put("sex", gender);
        post(StrHelper.newBuilder("https://app.example/api/user/updategender"), params, getResponse(), new Callback<Void>(callback) {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                if (response.result.success) {
                    User.get().updateGender(gender);
                }
                super.onSuccess(response);
            }
        });
    }

    /**
     * 更改头像: header is the uploaded 500 px picture, orgin the uploaded original; accepted, the
     * session takes both.
     */
    public void updateHeader(final String header, final String orgin, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Server field names: icon carries the resized picture and icons the original.
        params.put("icon", header);
        params.put("icons", orgin);
        post(StrHelper.newBuilder("https://app.example/api/user/updateicon"), params, getResponse(), new Callback<Void>(callback) {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                if (response.result.success) {
                    User.get().updateHeader(header, orgin);
                }
                super.onSuccess(response);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(String id, RequestCallback<UserInfo> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // Parsed like a sign-in reply but never written to the session, since it describes any
        // user by id.
        post(StrHelper.newBuilder("https://app.example/api/user/userinfo"), params, new UserInfoParser(), callback);
    }

    /**
     * 扫码: the user a scanned QR code stands for
     */
    public void queryScanCode(String code, RequestCallback<UserInfo> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        post(StrHelper.newBuilder("https://app.example/api/user/scan"), params, new UserInfoParser(), callback);
    }

    /**
     * 绑定第三方账号 (微信提现)
     */
    public void bindAccount(PlatformDb db, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the platform id and token are sent, with no profile fields as in platformLogin, and
        // the session stays untouched.
        params.put("openid", db.getUserId());
        params.put("accesstoken", db.getToken());
        post(StrHelper.newBuilder("https://app.example/api/user/bindaccount"), params, getResponse(), callback);
    }

    /**
     * 用户信息解析, read under "data"
     */
    public class UserInfoParser extends JsonResponseParser<UserInfo> {
        @Override
        public String getDataKey() {
            return "data";
        }
    }
}
