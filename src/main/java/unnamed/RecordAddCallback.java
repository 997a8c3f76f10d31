/*
 * Handles the server reply to adding a habit record for RecordAddActivity. A successful reply
 * opens the task-progress screen, the score screen or shows a message, then closes the activity;
 * an unsuccessful one shows a tip and leaves it open; a failed request shows a generic error
 * unless its code is -2.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.RecordAddActivity;
import com.cloud.habit.app.activity.habit.ScoreActivity;
import com.cloud.habit.app.activity.habit.TaskProgressActivity;

public class RecordAddCallback extends RequestCallback<TaskInfo> {
    public final RecordAddActivity activity;

    public RecordAddCallback(RecordAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse<TaskInfo> response) {
        // The content view is restored first, before any of the outcomes below.
        activity.showContentView();
        ApiResult<TaskInfo> result = response.result;
        TaskInfo task = response.data;
        String msg = result.message;
        if (result.success) {
            Intent intent;
            // Each branch checks for null before calling into the task, so a null task falls
            // through to the message branch.
            if (task != null && task.isTask()) {
                // 任务完成
                intent = new Intent(activity, TaskProgressActivity.class);
                intent.putExtra("entity", task);
                activity.startActivity(intent);
            } else if (task != null && task.isScore(TaskInfo.TaskType.record)) {
                // 分数增加
                intent = new Intent(activity, ScoreActivity.class);
                intent.putExtra("entity", task);
                activity.startActivity(intent);
            } else {
                if (StringUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.habit_record_succ);
                }
                // A positive score is appended, e.g. score 5 gives the message, then " +5", then
                // the score label.
                if (null != task && task.score > 0) {
                    msg = StrHelper.newBuilderPair(msg, " +").append(task.score)
                            .append(activity.getString(R.string.score)).toString();
                }
                RecordAddActivity.showMessage(activity, msg);
            }
            // Reached from all three success branches, so the activity closes even after starting
            // another screen.
            activity.finish();
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.habit_record_error);
            }
            RecordAddActivity.showTip(activity, msg);
        }
    }

    @Override
    public void onFailure(ApiResponse<TaskInfo> response) {
        activity.showContentView();
        if (response.code != -2) {
            RecordAddActivity.showResMessage(activity, R.string.habit_record_error);
        }
    }
}
