package unnamed;

import android.view.View;

import com.cloud.habit.app.activity.setting.DownloadProgressCallback;
import com.cloud.habit.app.activity.setting.UpgradeActivity;

/**
 * OK on the failed-download dialog: downloads the APK again from the start.
 */
public class RetryClickListener implements View.OnClickListener {
    public final DownloadProgressCallback callback;

    public RetryClickListener(DownloadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        UpgradeActivity.startDownload(callback.upgradeActivity);
    }
}
