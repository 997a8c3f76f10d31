/*
 * Receives WeChat Pay results. The IWXAPI built from the WechatPayManager app id parses the
 * launching intent and calls onResp, which maps the error code to a TaskState and optional
 * message. It passes them to the callback stored on the manager and finishes the activity. onReq
 * is left empty.
 */
package com.cloud.habit.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.RechargeCallback;
import unnamed.StrHelper;
import unnamed.DownloadLogger;
import unnamed.PayCallback;
import unnamed.TaskState;
import unnamed.WechatPayManager;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	public IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(getBaseContext(), WechatPayManager.getInstance().appId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest result intent when the activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		DownloadLogger.log(TAG, StrHelper.newBuilder("errorCode: ").append(resp.errCode).toString());

		TaskState taskState = null;
		String errMsg = null;
		// Code 0 is success and -2 a user cancel, both without a message; -3, -4 and -5 fail with
		// their own strings, and any other code fails with the generic wallet error, regardless of
		// where default sits in the switch.
		switch (resp.errCode) {
		case 0:
			taskState = TaskState.succ;
			break;
		default:
			taskState = TaskState.fail;
			errMsg = getString(R.string.wallet_pay_wechat_err);
			break;
		case -2:
			taskState = TaskState.cancel;
			break;
		case -3:
			taskState = TaskState.fail;
			errMsg = getString(R.string.wallet_pay_wechat_send_err);
			break;
		case -4:
			taskState = TaskState.fail;
			errMsg = getString(R.string.wallet_pay_wechat_auth_err);
			break;
		case -5:
			taskState = TaskState.fail;
			errMsg = getString(R.string.wallet_pay_wechat_unknown_err);
			break;
		}

		WechatPayManager instance = WechatPayManager.getInstance();
		PayCallback callback = instance.callback;
		// The registered callback is cleared after one call so each result is delivered once. The
		// activity finishes either way.
		if (callback != null) {
			callback.onPayResult(taskState, errMsg);
			instance.callback = null;
		}
		finish();
	}
}
