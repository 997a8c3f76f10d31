/*
 * Handles the nickname change request for NickActivity. Both outcomes first restore the content
 * view; then the activity closes, or a failure toast is shown.
 */
package unnamed;

import android.text.TextUtils;

import com.cloud.habit.app.activity.user.NickActivity;

public class NickChangeCallback extends RequestCallback<Void> {
    public final NickActivity activity;

    public NickChangeCallback(NickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        activity.showContentView();
        // A response code of -2 produces no toast; every other failure shows the fixed failure
        // text.
        if (response.code != -2) {
            NickActivity.toastMessage(activity, "更改昵称失败");
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        String msg;
        activity.showContentView();
        ApiResult<Void> data = response.result;
        // A transport success can still carry a server-side failure. In that case the server's
        // message is shown, or the fixed failure text when that message is empty.
        if (data.success) {
            activity.finish();
        } else {
            msg = data.message;
            if (TextUtils.isEmpty(msg)) {
                msg = "更改昵称失败";
            }
            NickActivity.toast(activity, msg);
        }
    }
}
