/*
 * Stand-in for the WeChat app and SDK behind com.tencent.mm.sdk.openapi.IWXAPI (no registry serves
 * the SDK, and WeChat is not on this device).
 *
 * Billing answers unpaid. sendReq(PayReq) plays WeChat Pay: it opens the app's
 * <package>.wxapi.WXPayEntryActivity with the answer in the intent, and that answer is errCode -2,
 * the user cancelled. Only a test may make it answer paid, by setting payAnswersPaid (nothing in
 * the app sets it). handleIntent reads that answer back and hands it to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public final class StandInWXAPI implements IWXAPI {

    /**
     * The test hook: false (the default) = every payment is cancelled by the user (errCode -2);
     * true = paid (errCode 0). Set only by tests.
     */
    public static volatile boolean payAnswersPaid = false;

    /** Intent extra of the answer this stand-in WeChat sends back: its errCode. */
    public static final String EXTRA_RESP_ERRCODE = "standin_wx_resp_errcode";

    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return context != null;
    }

    /** The stand-in WeChat is always there to answer. */
    @Override
    public boolean isWXAppInstalled() {
        return context != null;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (context == null || !(req instanceof PayReq) || !req.checkArgs()) {
            return false;
        }
        boolean paid = payAnswersPaid;
        String pkg = context.getPackageName();
        Intent answer = new Intent();
        answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        answer.putExtra(EXTRA_RESP_ERRCODE, paid ? ERR_OK : ERR_USER_CANCEL);
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
            return false;
        }
        BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_RESP_ERRCODE, ERR_USER_CANCEL));
        handler.onResp(resp);
        return true;
    }
}
