package unnamed;

import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.ScanActivity;

/**
 * Resolves a scanned QR code to the user it stands for. Scanning one's own code opens one's
 * profile; another user is followed (FollowCallback then opens the profile). A code that names
 * no user shows the server's message, or zxing_scan_error, and closes the scanner.
 */
public class ScanLookupCallback extends RequestCallback<UserInfo> {
    public final ScanActivity activity;

    public ScanLookupCallback(ScanActivity activity, String text) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse<UserInfo> response) {
        UserInfo user = response.data;
        if (response.result.success && user != null && !TextUtils.isEmpty(user.id)) {
            if (user.id.equals(User.get().id)) {
                activity.showContentView();
                ScanActivity.openUserProfile(activity, user.id);
                activity.finish();
            } else {
                ScanActivity.followUser(activity, user);
            }
            return;
        }
        activity.showContentView();
        if (!TextUtils.isEmpty(response.result.message)) {
            ScanActivity.showScanMessage(activity, response.result.message);
        } else {
            ScanActivity.showResError(activity, R.string.zxing_scan_error);
        }
        activity.finish();
    }

    @Override
    public void onFailure(ApiResponse<UserInfo> response) {
        activity.showContentView();
        if (response.code != -2) {
            ScanActivity.showResError(activity, R.string.zxing_scan_error);
        }
        activity.finish();
    }
}
