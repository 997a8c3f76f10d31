/*
 * Handles the server's reply to a score exchange. Every outcome first restores the exchange
 * screen's content view. Success shows a confirmation, sets RESULT_OK and closes the screen, while
 * failures show an error.
 */
package unnamed;

import android.app.Activity;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.wallet.ExchangeScoreActivity;

public class ExchangeScoreCallback extends RequestCallback<Void> {
	public final ExchangeScoreActivity activity;

	public ExchangeScoreCallback(ExchangeScoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(ApiResponse<Void> response) {
		activity.showContentView();
		// Code -2 skips the error; the content view is restored anyway.
		if (response.code != -2)
			ExchangeScoreActivity.showExchangeError(activity, R.string.myscore_exchange_fail);
	}

	@Override
	public void onSuccess(ApiResponse<Void> resp) {
		activity.showContentView();
		ApiResult<Void> response = resp.result;
		if (response.success) {
			ExchangeScoreActivity.showErrorRes(activity, R.string.myscore_exchange_succ);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			String errorText = response.message;
			// An empty server message falls back to the generic failure string.
			if (StringUtils.isEmpty(errorText))
				errorText = activity.getString(R.string.myscore_exchange_fail);

			ExchangeScoreActivity.showErrorText(activity, errorText);
		}
	}
}
