/*
 * Handles the server reply to agreeing to or refusing a habit deletion from DetailActivity. A type
 * of 0 picks the agree messages, and any other value picks the refuse messages.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.message.DetailActivity;

public class DelHabitCallback extends ApiCallback<Void> {
    public final DetailActivity activity;
    public final int type;

    @Override
    public void onFailure(ApiResponse<Void> response) {
        // Both outcomes restore the content view first; a failure with code -2 shows no toast.
        this.activity.showContentView();
        if (response.code != -2) {
            ToastUtil.show(this.type == 0 ? R.string.message_delhabit_agree_err : R.string.message_delhabit_refuse_err, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        this.activity.showContentView();
        // Only a true success flag shows a tip and closes the screen. Otherwise the server's
        // message is toasted, or the local error string when that message is empty.
        if (response.result.success) {
            DetailActivity.showTip(this.activity, this.type == 0 ? R.string.message_delhabit_agree_succ : R.string.message_delhabit_refuse_succ);
            this.activity.finish();
            return;
        }
        String err = response.result.message;
        if (TextUtils.isEmpty(err)) {
            err = this.activity.getString(this.type == 0 ? R.string.message_delhabit_agree_err : R.string.message_delhabit_refuse_err);
        }
        ToastUtil.show(err, Toast.LENGTH_SHORT);
    }

    public DelHabitCallback(DetailActivity detailActivity, int type) {
        this.activity = detailActivity;
        this.type = type;
    }
}
