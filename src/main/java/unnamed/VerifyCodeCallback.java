/*
 * Handles the response to a request that sends a registration verification code to an email. Each
 * outcome first restores the registration screen's content view. On success it opens the finish
 * screen with the email as an extra. Otherwise it toasts the server's message, or a built-in
 * failure text when that message is empty. A failed request shows that failure text unless its
 * code is -2.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.user.RegistFinishActivity;
import com.cloud.habit.app.activity.user.RegistVCActivity;

public class VerifyCodeCallback extends RequestCallback<Void> {
    public final RegistVCActivity activity;
    public final String email;

    public VerifyCodeCallback(RegistVCActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        activity.showContentView();

        // code -2 is skipped without a failure message
        if (response.code != -2) {
            RegistVCActivity.toast(activity, R.string.regist_sendvc_fail);
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        activity.showContentView();

        ApiResult<Void> apiResult = response.result;
        if (apiResult.success){
            Intent intent = new Intent(activity, RegistFinishActivity.class);
            intent.putExtra("email", email);
            // Started for a result, so the finish screen's outcome comes back to the registration
            // screen's onActivityResult under request code 1010.
            activity.startActivityForResult(intent, 1010);
        } else {
            String message = apiResult.message;
            if(TextUtils.isEmpty(message)) {
                message = activity.getString(R.string.regist_sendvc_fail);
            }
            RegistVCActivity.toast(activity, message);
        }
    }

}
