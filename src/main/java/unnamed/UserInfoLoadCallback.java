package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.user.UserInfoActivity;

/**
 * Second stage of an avatar change: the 500 px picture is uploaded; its url becomes the header and
 * prex (the url of the uploaded original) the orgin, both sent to the profile through
 * AccountApi.updateHeader, which also writes them to the session. The screen then shows the new
 * avatar.
 */
public class UserInfoLoadCallback extends RequestCallback<AvatarResult> {
    public final UserInfoActivity activity;
    public final String prex;

    public UserInfoLoadCallback(UserInfoActivity activity, String prex) {
        this.activity = activity;
        this.prex = prex;
    }

    @Override
    public void onFailure(ApiResponse<AvatarResult> response) {
        this.activity.showContentView();
        // -2: network error, already told
        if (response.code != -2) {
            ToastUtil.show(R.string.userinfo_header_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSuccess(ApiResponse<AvatarResult> response) {
        AvatarResult avatar = response.data;
        if (!response.result.success || avatar == null) {
            this.activity.showContentView();
            ToastUtil.show(R.string.userinfo_header_error, Toast.LENGTH_SHORT);
            return;
        }
        new AccountApi(this.activity).updateHeader(avatar.url, this.prex, new RequestCallback<Void>() {
            @Override
            public void onFailure(ApiResponse<Void> rsp) {
                activity.showContentView();
                if (rsp.code != -2) {
                    ToastUtil.show(R.string.userinfo_header_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(ApiResponse<Void> rsp) {
                activity.showContentView();
                if (rsp.result.success) {
                    activity.imgicon.loadUrl(User.get().header);
                } else {
                    String msg = rsp.result.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = activity.getString(R.string.userinfo_header_error);
                    }
                    activity.showToast(msg);
                }
            }
        });
    }
}
