/*
 * Stand-in for the QQ SDK's callback interface (com.tencent.tauth.IUiListener), which no registry
 * serves. Only the member the app calls is present.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onError(UiError error);
}
