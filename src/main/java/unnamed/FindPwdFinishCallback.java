/*
 * Handles the server's reply to the last step of a password reset, restoring the content view on
 * every path before it toasts. An accepted reset toasts the server's message or a default text and
 * ends the screen; a refusal or a failed request toasts the failure text and leaves the form for
 * another try.
 */
package unnamed;

import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.user.FindPwdFinishActivity;

/**
 * Outcome of a password reset: success closes the screen with RESULT_OK (so the e-mail step closes
 * too); every other outcome leaves it open.
 */
public class FindPwdFinishCallback extends RequestCallback<Void> {
    public final FindPwdFinishActivity activity;

    public FindPwdFinishCallback(FindPwdFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        this.activity.showContentView();
        // -2: network error, already told
        if (response.code != -2) {
            FindPwdFinishActivity.toast(this.activity, R.string.findpwd_fail);
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        this.activity.showContentView();
        // onSuccess only means a reply arrived; result.success says whether the server accepted
        // the reset.
        ApiResult<Void> result = response.result;
        String msg = result.message;
        if (result.success) {
            if (TextUtils.isEmpty(msg)) {
                msg = this.activity.getString(R.string.findpwd_succ);
            }
            FindPwdFinishActivity.toast(this.activity, msg);
            this.activity.setResult(FindPwdFinishActivity.RESULT_OK);
            this.activity.finish();
            return;
        }
        // An empty message falls back to findpwd_fail, so a refusal always shows some text.
        if (TextUtils.isEmpty(msg)) {
            msg = this.activity.getString(R.string.findpwd_fail);
        }
        // The refusal path goes through toastMessage, the success path through toast.
        FindPwdFinishActivity.toastMessage(this.activity, msg);
    }
}
