package unnamed;

import com.cloud.habit.Application;
import com.cloud.habit.R;

public class WalletPayCallback extends RequestCallback<WxPayInfo> {

    public final WechatPayManager manager;

    public WalletPayCallback(WechatPayManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onFailure(ApiResponse<WxPayInfo> response) {
        // The stored callback is cleared after one report so it is never notified twice.
        PayCallback callback = manager.callback;
        if (callback != null) {
            callback.onPayResult(TaskState.fail, Application.instance.getString(R.string.wallet_pay_param_err));
            manager.callback = null;
        }
    }

    @Override
    public void onSuccess(ApiResponse<WxPayInfo> response) {
        ApiResult<WxPayInfo> result = response.result;
        WxPayInfo data = response.data;
        // A failed result or missing data reports the same parameter error as onFailure.
        if (result.success && data != null) {
            WechatPayManager.payWith(manager, data);
            return;
        }

        PayCallback callback = manager.callback;
        if (callback != null) {
            callback.onPayResult(TaskState.fail, Application.instance.getString(R.string.wallet_pay_param_err));
            manager.callback = null;
        }
    }
}
