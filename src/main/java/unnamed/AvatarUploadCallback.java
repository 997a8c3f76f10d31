/*
 * Handles the server's reply to an avatar upload from the user info screen. A successful result
 * with data passes the local image URI and the returned URL to the activity; every other outcome
 * shows the header error toast and restores the content view.
 */
package unnamed;

import android.net.Uri;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.user.UserInfoActivity;

public class AvatarUploadCallback extends RequestCallback<AvatarResult> {
    public final UserInfoActivity activity;
    public final Uri avatarUri;

    public AvatarUploadCallback(final UserInfoActivity activity, final Uri avatarUri) {
        super();
        this.activity = activity;
        this.avatarUri = avatarUri;
    }

    @Override
    public void onFailure(final ApiResponse<AvatarResult> response) {
        // Code -2 suppresses only the toast; the content view is restored for every failure.
        if (response.code != -2) {
            ToastUtil.show(R.string.userinfo_header_error, Toast.LENGTH_SHORT);
        }

        this.activity.showContentView();
    }

    @Override
    public void onSuccess(final ApiResponse<AvatarResult> response) {
        boolean uploaded;
        AvatarResult avatar = response.data;
        ApiResult<AvatarResult> apiResult = response.result;
        // Success needs both the result flag and non-null data, so avatar.url is only read when
        // avatar exists.
        if ((apiResult.success)) {
            if (avatar != null) {
                uploaded = true;
            } else {
                uploaded = false;
            }
        } else {
            uploaded = false;
        }
        if (uploaded) {
            this.activity.uploadIcon(this.avatarUri, avatar.url);
        } else {
            // Any other outcome shows the same error as onFailure.
            ToastUtil.show(R.string.userinfo_header_error, Toast.LENGTH_SHORT);
            this.activity.showContentView();
        }
    }
}
