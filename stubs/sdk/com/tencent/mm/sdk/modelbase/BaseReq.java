/*
 * Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq), which no
 * registry serves. A request sent to WeChat; the stand-in WeChat answers PayReq only.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Whether the request carries what it needs to be sent. */
    public abstract boolean checkArgs();
}
