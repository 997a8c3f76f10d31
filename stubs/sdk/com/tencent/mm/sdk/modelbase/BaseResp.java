/*
 * Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp), which no registry
 * serves. errCode: 0 done, -2 the user cancelled (what the stand-in WeChat Pay answers).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public BaseResp() {
    }

    public BaseResp(int errCode, String errStr, String transaction) {
        this.errCode = errCode;
        this.errStr = errStr;
        this.transaction = transaction;
    }
}
