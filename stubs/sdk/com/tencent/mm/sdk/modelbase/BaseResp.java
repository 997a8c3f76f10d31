/*
 * Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp), which no registry
 * serves. errCode: 0 done, -2 the user cancelled (what the stand-in WeChat Pay answers).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;

    public BaseResp(int errCode) {
        this.errCode = errCode;
    }
}
