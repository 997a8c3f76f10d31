/*
 * Handles the reply to a robot login request made from the login screen. The content view is
 * restored in every outcome. A successful result logs in with the robot's id. A rejected result or
 * a failed request shows a toast and logs the current user out.
 */
package unnamed;

import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.LoginActivity;

/**
 * 机器人登录请求的回调，成功后以该用户id登录，失败则提示并退出登录
 */
public class RobotLoginCallback extends RequestCallback<UserInfo> {
    public final LoginActivity activity;
    public final RobotUser loginInfo;
    /**
     * @param activity 对调用登录界面的引用
     * @param loginInfo 登录用户的登录信息
     */
    public RobotLoginCallback(LoginActivity activity, RobotUser loginInfo) {
        this.activity = activity;
        this.loginInfo = loginInfo;
    }
    @Override
    public void onSuccess(ApiResponse<UserInfo> response) {
        activity.showContentView();
        ApiResult<UserInfo> result= response.result;
        if (result.success) {
            activity.robotLogin(loginInfo.id);
        } else {
            // The server's message is shown when it has text. An empty or null message falls back
            // to the generic robot-login failure text.
            String showText = result.message;
            if (TextUtils.isEmpty(showText))
                showText = activity.getString(R.string.robotlogin_fail);
            activity.showToast(showText);
            User.get().logout();
        }
    }

    @Override
    public void onFailure(ApiResponse<UserInfo> response) {
        activity.showContentView();
        int res = R.string.robotlogin_fail;
        activity.showToast(res);
        User.get().logout();
    }

}
