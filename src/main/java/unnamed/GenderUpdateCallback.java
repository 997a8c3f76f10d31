/*
 * Handles the reply to a gender change on the user info screen. Either outcome first restores the
 * content view. A successful result refreshes the shown gender, and any other outcome shows an
 * error toast.
 */
package unnamed;

import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.user.UserInfoActivity;

public class GenderUpdateCallback extends RequestCallback<Void> {
    public final UserInfoActivity activity;

    @Override
    public void onFailure(ApiResponse<Void> apiResponse) {
        this.activity.showContentView();
        // A failure with code -2 shows no toast.
        if (apiResponse.code != -2) {
            this.activity.showToast(R.string.userinfo_gender_error);
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> apiResponse) {
        this.activity.showContentView();
        ApiResult<Void> apiResult = apiResponse.result;
        if (apiResult.success) {
            this.activity.refreshGender();
            return;
        }
        String str = apiResult.message;
        // The server message is preferred, and an empty or null message falls back to the generic
        // gender error.
        String string = TextUtils.isEmpty(str) ? this.activity.getString(R.string.userinfo_gender_error) : str;
        this.activity.showToast(string);
    }

    public GenderUpdateCallback(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }
}
