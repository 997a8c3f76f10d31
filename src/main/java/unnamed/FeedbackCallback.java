/*
 * Reacts to the reply of a feedback submission by updating the activity that sent it. Both
 * outcomes first bring back the activity's content view. A successful reply shows the server
 * message, or a default text, and closes the screen. A rejected or failed reply shows an error
 * instead.
 */
package unnamed;

import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.user.FeedbackActivity;

public class FeedbackCallback extends RequestCallback<Void> {
    public final FeedbackActivity activity;

    public FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        activity.showContentView();
        // -2: network error
        if (response.code != -2)
            FeedbackActivity.toast(activity, R.string.feedback_submit_error);
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        activity.showContentView();
        ApiResult<Void> result = response.result;
        String msg = result.message;
        // Success closes the screen after the toast. On rejection the activity stays open, so the
        // user can try again.
        if (result.success) {
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.feedback_submit_succ);
            }
            FeedbackActivity.toast(activity, msg);
            this.activity.finish();
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.feedback_submit_error);
            }
            FeedbackActivity.toastMessage(activity, msg);
        }
    }
}
