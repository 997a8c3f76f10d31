/*
 * Handles the version check reply for the main screen. On success it stores the check time under
 * "lastcheckupgrade" in the default preferences and, when the server reports a newer version,
 * opens VersionActivity with the version as the "entity" extra. Failures are ignored.
 */
package unnamed;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.cloud.habit.Application;
import com.cloud.habit.app.activity.MainActivity;
import com.cloud.habit.app.activity.setting.VersionActivity;

public class VersionCheckCallback2 extends RequestCallback<VersionInfo> {
    public final MainActivity activity;

    public VersionCheckCallback2(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(final ApiResponse<VersionInfo> response) {
    }

    @Override
    public void onSuccess(final ApiResponse<VersionInfo> response) {
        if (response.result.success) {
            // The check time is saved on every successful reply, even when no new version exists.
            long currentTime = System.currentTimeMillis();
            try {
                BitmapUtils.apply(PreferenceManager.getDefaultSharedPreferences(Application.instance).edit().putLong("lastcheckupgrade", currentTime));
            } catch (Exception e) {
                e.printStackTrace();
            }

            VersionInfo version = response.data;
            if ((version != null) && (version.hasNewVersion())) {
                Intent intent = new Intent(this.activity, VersionActivity.class);
                intent.putExtra("entity", version);
                this.activity.startActivity(intent);
            }
        }
    }
}
