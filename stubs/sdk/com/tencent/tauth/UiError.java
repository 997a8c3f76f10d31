/*
 * Stand-in for the QQ SDK's error value (com.tencent.tauth.UiError), which no registry serves:
 * a code, a message and a detail.
 */
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
