package unnamed;

import android.view.View;

import com.cloud.habit.app.activity.setting.DownloadProgressCallback;

/**
 * Cancel on the failed-download dialog: gives up the upgrade and closes its screen.
 */
public class CancelClickListener implements View.OnClickListener {
    public final DownloadProgressCallback callback;

    public CancelClickListener(DownloadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.upgradeActivity.finish();
    }
}
