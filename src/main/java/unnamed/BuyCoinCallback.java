package unnamed;

import android.app.Activity;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.wallet.BuyCoinActivity;

/**
 * 购买金币结果回调
 */
public class BuyCoinCallback extends RequestCallback<Void> {

    public final BuyCoinActivity activity;

    public BuyCoinCallback(BuyCoinActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        activity.showContentView();
        // -2: network error, already told by the request layer
        if (response.code != -2) {
            BuyCoinActivity.showBuyError(activity, R.string.mycoin_buycoin_fail);
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        activity.showContentView();
        ApiResult<Void> result = response.result;
        // Only an order the server accepted closes the screen with RESULT_OK, so the coin screen
        // reloads the balances.
        if (result.success) {
            BuyCoinActivity.showErrorRes(activity, R.string.mycoin_buycoin_succ);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            String message = result.message;
            // The server's reason (e.g. a balance too low) goes first, else the generic text.
            if (StringUtils.isEmpty(message)) {
                message = activity.getString(R.string.mycoin_buycoin_fail);
            }
            BuyCoinActivity.showErrorText(activity, message);
        }
    }
}
