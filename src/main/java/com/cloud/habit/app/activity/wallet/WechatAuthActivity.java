/*
 * Links a WeChat account, authorized through ShareSDK's Platform, to the current user with
 * AccountApi.bindAccount. The activity then finishes with RESULT_OK on success or RESULT_CANCELED
 * otherwise. retryLoad starts the inherited WeChat login, and handleWechatLogin overrides the base
 * hook that receives the authorized platform.
 */
package com.cloud.habit.app.activity.wallet;

import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseLoginActivity;

import unnamed.AccountApi;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppUtils;
import unnamed.DownloadLogger;
import unnamed.ResultInfo;
import unnamed.StrHelper;

public class WechatAuthActivity extends BaseLoginActivity{


    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }
    @Override
    public boolean hasExitAnimation(){
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechatauth);
    }

    @Override
    public void retryLoad() {
        showLoadingView();
        startWechatLogin();
    }

    @Override
    public void handleWechatLogin(Platform authorizedPlatform){
        // Logs the user id, name, icon and gender read from the platform's stored authorization
        // data.
        DownloadLogger.log("Auth", StrHelper.newBuilder("wechat login userid:")
                .append(authorizedPlatform.getDb().getUserId())
                .append(";username:")
                .append(authorizedPlatform.getDb().getUserName())
                .append(";usericon:")
                .append(authorizedPlatform.getDb().getUserIcon())
                .append(";gender:")
                .append(authorizedPlatform.getDb().getUserGender())
                .toString());

        // The keyboard is hidden before the loading view covers the screen.
        AppUtils.hideSoftInput(this);
        showLoadingView();
        // The account API is created on the first bind and reused if another authorization
        // arrives.
        if(loginManager == null){
            loginManager = new AccountApi(this);
        }
        loginManager.bindAccount(authorizedPlatform.getDb(), new ApiCallback<Void>() {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                ResultInfo<Void> result = response.result;
                // On success the result is only set; the finish call after the branches closes the
                // screen on both paths.
                if(result.success) {
                    showContentView();
                    setResult(RESULT_OK);
                } else {
                    String msg = result.message;
                    if(TextUtils.isEmpty(msg)){
                        msg = getString(R.string.wallet_bindwechat_err);
                    }
                    showToast(msg);
                    showContentView();
                    setResult(RESULT_CANCELED);
                }
                // Every server reply closes the activity, so the caller always gets RESULT_OK or
                // RESULT_CANCELED.
                finish();
            }

            @Override
            public void onFailure(ApiResponse<Void> response) {
                // A transport failure always shows the generic bind error, with no server message
                // and no special case for code -2.
                showContentView();
                showToast(R.string.wallet_bindwechat_err);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
