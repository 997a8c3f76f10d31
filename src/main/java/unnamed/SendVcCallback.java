/*
 * Handles the reply to a verification-code request in the password-recovery flow. Both paths first
 * restore the activity's content view. Success moves on to the finish screen and carries the email
 * along; a failure or a rejected result shows a toast.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.user.FindPwdFinishActivity;
import com.cloud.habit.app.activity.user.FindPwdVCActivity;

// 发送验证码
public class SendVcCallback extends RequestCallback<Void> {
    public final String email;
    public final FindPwdVCActivity activity;

    @Override
    public void onFailure(ApiResponse<Void> res) {
        activity.showContentView();
        // A code of -2 is a cancelled request, so it leaves silently without a toast.
        if (res.code == -2) {// 取消
            return;
        }
        FindPwdVCActivity.toast(activity, R.string.findpwd_sendvc_fail);
    }

    @Override
    public void onSuccess(ApiResponse<Void> res) {
        activity.showContentView();
        ApiResult<Void> result = res.result;
        // A reply can arrive without error yet still be rejected, so result.success decides which
        // path to take.
        if (result.success) {
            Intent intent = new Intent(activity, FindPwdFinishActivity.class);
            intent.putExtra("email", email);
            // Request code 1010 tags the finish screen's result when it comes back to the
            // activity.
            activity.startActivityForResult(intent, 1010);
        } else {
            String msg = result.message;
            // An empty or null server message falls back to the generic send-failure text.
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.findpwd_sendvc_fail);
            }
            FindPwdVCActivity.toast(activity, msg);
        }
    }

    public SendVcCallback(final FindPwdVCActivity activity, String email) {
        super();
        this.activity = activity;
        this.email = email;
    }
}
