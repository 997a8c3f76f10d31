package unnamed;

import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.LoginActivity;

public class EmailLoginCallback extends RequestCallback<UserInfo> {
    public final LoginActivity activity;

    public EmailLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The content view is restored on every failure, before the code check.
     */
    @Override
    public void onFailed(ApiResponse<UserInfo> response) {
        activity.showContentView();

        // code -2 is skipped without a failure message
        if (response.code != -2) {
            LoginActivity.showMessageRes(activity, R.string.emaillogin_fail);
        }
    }

    @Override
    public void onSucceeded(ApiResponse<UserInfo> response) {
        activity.showContentView();

        ApiResult<UserInfo> apiResult = response.result;
        String message = apiResult.message;
        // Success opens the main screen; either way a server message wins over the default string.
        if (apiResult.success){
            if(TextUtils.isEmpty(message))
                message = activity.getString(R.string.emaillogin_succ);
            LoginActivity.showMessageText3(activity, message);

            activity.goToMainActivity();
        } else {
            if(TextUtils.isEmpty(message))
                message = activity.getString(R.string.emaillogin_fail);
            LoginActivity.showMessageText(activity, message);
        }
    }

}
