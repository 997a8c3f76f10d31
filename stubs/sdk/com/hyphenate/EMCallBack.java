/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's callback (com.hyphenate.EMCallBack), which no
 * registry serves. The stand-in IM (com.hyphenate.chat.EMClient) calls it on the main thread.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
