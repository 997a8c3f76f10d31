/*
 * Handles the result of a registration request for RegistFinishActivity, restoring its content
 * view and then finishing or toasting.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.user.RegistFinishActivity;

public class RegistResultCallback extends RequestCallback<Void> {
    public final RegistFinishActivity activity;

    public RegistResultCallback(RegistFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        this.activity.showContentView();
        // A code of -2 suppresses the failure toast.
        if (response.code != -2) {
            RegistFinishActivity.toast(this.activity, R.string.regist_fail);
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        this.activity.showContentView();
        ApiResult<Void> result = response.result;
        String msg = result.message;
        // On success the message falls back to regist_succ, the activity returns RESULT_OK and
        // finishes. Otherwise it stays open and shows the server message, or regist_fail if the
        // message is empty.
        if (result.success) {
            if (TextUtils.isEmpty(msg)) {
                msg = this.activity.getString(R.string.regist_succ);
            }
            RegistFinishActivity.toast(this.activity, msg);
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = this.activity.getString(R.string.regist_fail);
        }
        RegistFinishActivity.toastMessage(this.activity, msg);
    }
}
