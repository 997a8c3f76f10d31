/*
 * Stand-in for ShareSDK's WeChat entry activity (cn.sharesdk.wechat.utils.WechatHandlerActivity),
 * which no registry serves. WeChat is not on this device, so nothing sends it requests; the
 * activity reads a request from its intent in this stand-in's own form (extra "standin_wx_req" =
 * "get" or "show", with "standin_wx_extinfo" for an app-extend object), hands it to the overridable
 * hook, and closes. An intent without a request just closes it.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    /** Intent extra naming the request kind: "get" or "show". */
    public static final String EXTRA_REQUEST = "standin_wx_req";
    /** Intent extra holding the app-extend info of the request's message. */
    public static final String EXTRA_EXTINFO = "standin_wx_extinfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleRequest(getIntent());
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleRequest(intent);
        finish();
    }

    /** WeChat asks this app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message from this app and opens the app with it. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }

    private void handleRequest(Intent intent) {
        if (intent == null) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_REQUEST);
        if (kind == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        String extInfo = intent.getStringExtra(EXTRA_EXTINFO);
        if (extInfo != null) {
            msg.mediaObject = new WXAppExtendObject(extInfo);
        }
        if ("get".equals(kind)) {
            onGetMessageFromWXReq(msg);
        } else if ("show".equals(kind)) {
            onShowMessageFromWXReq(msg);
        }
    }
}
