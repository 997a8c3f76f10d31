package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.ScanActivity;
import com.cloud.habit.app.view.record.ListHeader;

/**
 * The reply to a follow request, from one of two places:
 * <ul>
 * <li>the scanner (ScanActivity, UserInfo): once the scanned user is followed, a friend request
 * goes to them and their profile opens in place of the scanner;</li>
 * <li>a habit's header (ListHeader, FollowAction): once the habit is followed or unfollowed, the
 * ACTION_HABIT_FOLLOW or ACTION_HABIT_UNFOLLOW broadcast ("entity" = the habit) updates every
 * list and header that shows it.</li>
 * </ul>
 * A refusal shows the server's message, or the request's error text.
 */
public class FollowCallback extends RequestCallback<Void> {
    public ScanActivity scanActivity;
    public UserInfo user;
    public ListHeader header;
    public FollowAction action;

    public FollowCallback(ScanActivity activity, UserInfo user) {
        this.scanActivity = activity;
        this.user = user;
        this.action = FollowAction.follow;
    }

    public FollowCallback(ListHeader header, FollowAction action) {
        this.header = header;
        this.action = action;
    }

    /**
     * The text of a failed request.
     */
    public int getErrorRes() {
        if (scanActivity != null) {
            return R.string.userrelation_addfollow_error;
        }
        return action == FollowAction.follow ? R.string.habit_addfollow_error : R.string.habit_removefollow_error;
    }

    public void hideLoading() {
        if (scanActivity != null) {
            scanActivity.showContentView();
        } else if (header.loadingLayout != null) {
            header.loadingLayout.showContent();
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        hideLoading();
        if (!response.result.success) {
            String msg = response.result.message;
            if (TextUtils.isEmpty(msg)) {
                msg = Application.instance.getString(getErrorRes());
            }
            ToastUtil.show(msg, Toast.LENGTH_SHORT);
            return;
        }
        if (scanActivity != null) {
            ScanActivity.openScannedUserFrom(scanActivity, user.id);
            scanActivity.finish();
        } else {
            Intent intent = new Intent(action == FollowAction.follow
                    ? "com.cloud.habit.ACTION_HABIT_FOLLOW" : "com.cloud.habit.ACTION_HABIT_UNFOLLOW");
            intent.putExtra("entity", header.data);
            Application.instance.sendLocalBroadcast(intent);
        }
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        hideLoading();
        if (response.code != -2) {
            ToastUtil.show(getErrorRes(), Toast.LENGTH_SHORT);
        }
    }
}
