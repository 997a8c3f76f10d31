/*
 * Result handler for a sign request made by a HabitSignItem. Each outcome sets the item's sign
 * state exactly once: true on a successful result, false on a failed result or a transport
 * failure.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.habit.R;

public class HabitSignCallback extends RequestCallback<Void> {
    public final HabitSignItem fragment;

    public HabitSignCallback(HabitSignItem fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        ApiResult<Void> result = response.result;

        if (result.success) {
			HabitSignItem.setSignState(this.fragment, true);
            return;
        }
        String msg = result.message;
        int id = R.string.habitsign_err;

        // A failed result without a server message falls back to the habitsign_err string.
        if (TextUtils.isEmpty(msg)) {
            msg = fragment.getResources().getString(id);
        }
        ToastUtil.show(msg, Toast.LENGTH_SHORT);
        HabitSignItem.setSignState(this.fragment, false);
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        // Code -2 skips the toast but still resets the sign state.
        if (response.code != -2) {
            ToastUtil.show(R.string.habitsign_err, Toast.LENGTH_SHORT);
        }
        HabitSignItem.setSignState(this.fragment, false);
    }
}
