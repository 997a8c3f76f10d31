package unnamed;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付管理
 * <p>
 * One shared instance. A screen that pays sets callback, asks payApi for a prepay order of the
 * app's server, and hands the order to payWith, which sends it to WeChat. WeChat answers through
 * wxapi.WXPayEntryActivity, which gives the result to callback and clears it. Whether the money
 * arrived is known only to the server: the screens read the balance from it again afterwards.
 */
public class WechatPayManager {

    /**
     * The app's id at the WeChat open platform, sent with each prepay order and each payment. The
     * first commit does not carry it; the app's registered id goes here.
     */
    public static final String WECHAT_APP_ID = "wxcloudhabit";

    private static WechatPayManager instance;

    public String appId = WECHAT_APP_ID;

    /**
     * Told the result of the payment under way; cleared once told.
     */
    public PayCallback callback;

    public WalletApi2 payApi;

    public static synchronized WechatPayManager getInstance() {
        if (instance == null) {
            instance = new WechatPayManager();
        }
        return instance;
    }

    /**
     * Sends the prepay order to WeChat. When WeChat is missing or the order can't be sent, the
     * callback is told at once that the payment failed.
     */
    public static void payWith(WechatPayManager manager, WxPayInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(Application.instance, manager.appId);
        api.registerApp(manager.appId);
        if (!api.isWXAppInstalled()) {
            manager.notifyFailure(R.string.wallet_pay_notinstall_wechat);
            return;
        }

        PayReq req = new PayReq();
        req.appId = manager.appId;
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.nonceStr = info.noncestr;
        req.timeStamp = String.valueOf(info.timestamp);
        req.packageValue = info.packagevalue;
        req.sign = info.sign;
        if (!api.sendReq(req)) {
            manager.notifyFailure(R.string.wallet_pay_wechat_send_err);
        }
    }

    private void notifyFailure(int errRes) {
        PayCallback cb = callback;
        if (cb != null) {
            callback = null;
            cb.onPayResult(TaskState.fail, Application.instance.getString(errRes));
        }
    }
}
