/*
 * Handles the response to deleting the message shown in a DetailActivity. Both paths restore the
 * content view first. A successful result returns the message id with RESULT_OK and closes the
 * activity, and other outcomes show a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.message.DetailActivity;

public class DeleteDetailCallback extends RequestCallback<Void> {

        public final DetailActivity activity;

        public DeleteDetailCallback(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(ApiResponse<Void> resp) {
            activity.showContentView();
            // -2 marks a local network error, which gets no toast here
            if (resp.code != -2) {
                ToastUtil.show(R.string.message_delete_error, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onSuccess(ApiResponse<Void> resp) {
            activity.showContentView();
            // A delivered response can still report failure; the server's message is shown, or the
            // generic delete-error string when that message is empty or null.
            if (resp.result.success) {
                Intent data = new Intent();

                // The caller reads the deleted message's id from the "id" extra.
                data.putExtra("id", activity.message.id);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                String errorMsg = resp.result.message;

                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = activity.getString(R.string.message_delete_error);
                }
                ToastUtil.show(errorMsg, Toast.LENGTH_SHORT);
            }
        }
    }
