package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.message.DetailActivity;

/**
 * The reply to confirming a message with its amount (DetailActivity's submit): on success the
 * screen closes, otherwise the server's message (or the error text) shows.
 */
public class AnswerReplyCallback extends RequestCallback<Void> {
    public final DetailActivity activity;

    public AnswerReplyCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        activity.showContentView();
        if (response.result.success) {
            DetailActivity.showTip(activity, R.string.message_delhabit_agree_succ);
            activity.finish();
            return;
        }
        String err = response.result.message;
        if (TextUtils.isEmpty(err)) {
            err = activity.getString(R.string.message_delhabit_agree_err);
        }
        ToastUtil.show(err, Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        activity.showContentView();
        if (response.code != -2) {
            ToastUtil.show(R.string.message_delhabit_agree_err, Toast.LENGTH_SHORT);
        }
    }
}
