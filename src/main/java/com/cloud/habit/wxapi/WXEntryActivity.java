/*
 * Receives WeChat requests through the ShareSDK handler activity: a get-message request starts
 * this app's own launch activity, and a show-message request carrying an app-extend object toasts
 * its extInfo. On API level 26 it also keeps a translucent instance from fixing its screen
 * orientation.
 */
package com.cloud.habit.wxapi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import unnamed.AppUtils;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android 8.0 rejects a fixed orientation request from a translucent activity, so at that
		// level the AppUtils helper runs before super.onCreate and later requests are ignored.
		if (Build.VERSION.SDK_INT == 26) {
			if (AppUtils.isActivityTranslucent(this)) {
				AppUtils.unlockScreenOrientation(this);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (Build.VERSION.SDK_INT == 26) {
			if (AppUtils.isActivityTranslucent(this)) {
				return;
			}
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
