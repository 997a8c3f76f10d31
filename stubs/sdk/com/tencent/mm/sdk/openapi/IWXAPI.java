/*
 * Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), which no registry serves.
 * Made by WXAPIFactory; see StandInWXAPI for what it does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends a request to WeChat; false when it can't be sent. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from an intent and hands it to the handler; false when none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
