package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.habit.app.activity.message.DetailActivity;

/**
 * Receives the message DetailActivity asked for by id: the message is shown, or on failure the
 * error view (a tap retries) with the server's message.
 */
public class GetHabitByIdCallback extends RequestCallback<MessageBean> {
    public final DetailActivity activity;

    public GetHabitByIdCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse<MessageBean> response) {
        if (response.result.success && response.data != null) {
            activity.message = response.data;
            activity.bindMessage();
            activity.showContentView();
            return;
        }
        if (!TextUtils.isEmpty(response.result.message)) {
            ToastUtil.show(response.result.message, Toast.LENGTH_SHORT);
        }
        activity.showErrorView();
    }

    @Override
    public void onFailure(ApiResponse<MessageBean> response) {
        activity.showErrorView();
    }
}
