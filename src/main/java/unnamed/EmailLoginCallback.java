/*
 * Handles the result of an email login for the login screen; each outcome first restores the
 * content view, then reports by toast. A failed request shows the built-in failure text unless its
 * code is -2, while a completed one moves to the main screen only when the result reports success.
 */
package unnamed;

import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.LoginActivity;

public class EmailLoginCallback extends RequestCallback<UserInfo> {
    public final LoginActivity activity;

    public EmailLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiResponse<UserInfo> response) {
        activity.showContentView();

        // code -2 is skipped without a failure message
        if (response.code != -2) {
            activity.showToast(R.string.emaillogin_fail);
        }
    }

    @Override
    public void onSuccess(ApiResponse<UserInfo> response) {
        activity.showContentView();

        ApiResult<UserInfo> apiResult = response.result;
        String message = apiResult.message;
        if (apiResult.success){
            // An empty or null server message falls back to the local success or failure text.
            if(TextUtils.isEmpty(message))
                message = activity.getString(R.string.emaillogin_succ);
            activity.showToast(message);

            activity.goToMainActivity();
        } else {
            if(TextUtils.isEmpty(message))
                message = activity.getString(R.string.emaillogin_fail);
            activity.showToast(message);
        }
    }

}
