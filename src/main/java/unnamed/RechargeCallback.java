/*
 * Payment callback for RechargeActivity. Success or in-progress results wait three seconds, then
 * show the success message, set RESULT_OK and close the screen. Cancel only restores the content
 * view, and failure also shows the error text.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.wallet.RechargeActivity;

public class RechargeCallback implements PayCallback {
    public final RechargeActivity activity;
    public RechargeCallback(RechargeActivity act) {
        activity = act;
    }

    @Override
    public void onPayResult(TaskState state, String err) {
        if (state != TaskState.succ && state != TaskState.doing) {
            if (state == TaskState.cancel) {
                activity.showContentView();
            } else if (state == TaskState.fail) {
                activity.showContentView();
                RechargeActivity.showErrorText(activity, err);
            }
        } else {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	activity.showContentView();
                	RechargeActivity.showErrorRes(activity, R.string.wallet_recharge_succ);
                	activity.setResult(Activity.RESULT_OK);
                	activity.finish();
                }
            }, 3000L);
        }
    }

}
