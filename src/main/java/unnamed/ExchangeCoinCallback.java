/*
 * Handles a coin exchange result for ExchangeCoinActivity and restores its content view first on
 * every path. When result.success is set, it shows the success string, sets RESULT_OK and closes
 * the activity. Otherwise it shows the server message, or the generic failure string when that
 * message is empty.
 */
package unnamed;

import android.app.Activity;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.wallet.ExchangeCoinActivity;

/**
 * 交换结果回调
 *
 */
public class ExchangeCoinCallback extends RequestCallback<Void> {

    public final ExchangeCoinActivity activity;

    public ExchangeCoinCallback(ExchangeCoinActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiResponse<Void> response) {
        activity.showContentView();
        // Code -2 keeps the failure silent; any other code shows the generic failure string.
        if (response.code != -2) {
            int errorRes = R.string.mycoin_exchange_fail;
            ExchangeCoinActivity.showExchangeError(activity, errorRes);
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        activity.showContentView();
        ApiResult<Void> result = response.result;
        if (result.success) {
            ExchangeCoinActivity.showErrorRes(activity, R.string.mycoin_exchange_succ);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            int errorRes = R.string.mycoin_exchange_fail;
            String message = result.message;
            if (StringUtils.isEmpty(message)) {
                message = activity.getString(errorRes);
            }
            ExchangeCoinActivity.showErrorText(activity, message);
        }
    }
}
