/*
 * Handles the result of a version check started from the settings screen. It opens the version
 * screen when a newer version exists and shows a toast otherwise. In every case it first restores
 * the content view.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.setting.VersionActivity;
import com.cloud.habit.app.activity.user.SettingActivity;

public class VersionCheckCallback extends RequestCallback<VersionInfo> {
    public final SettingActivity activity;

    public VersionCheckCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiResponse<VersionInfo> response) {
        activity.showContentView();
        // A failure code of -2 shows no toast. Every other code shows the check-error message.
        if (response.code != -2) {
            ToastUtil.show(R.string.checkversion_err, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSuccess(ApiResponse<VersionInfo> response) {
        activity.showContentView();
        VersionInfo update = null;
        ApiResult<VersionInfo> result= response.result;
        if (result.success) {
            // update stays null when the result is unsuccessful or carries no data, and both cases
            // lead to the message branch below.
            update = response.data;
        }
        if (update != null) {
            if (update.hasNewVersion()) {
                Intent intent = new Intent(activity, VersionActivity.class);
                // The version info is passed to the new screen under the "entity" extra.
                intent.putExtra("entity", update);
                activity.startActivity(intent);
            } else {
                int res = R.string.checkversion_succ;
                activity.showToast(res);
            }
        } else {
            String showText = result.message;
            if (StringUtils.isEmpty(showText)) {
                showText = activity.getResources().getString(R.string.checkversion_err);
            }
            activity.showToast(showText);
        }
    }
}
