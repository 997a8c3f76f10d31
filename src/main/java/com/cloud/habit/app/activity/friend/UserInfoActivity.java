package com.cloud.habit.app.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.app.view.userinfo.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.AccountApi;
import unnamed.ApiResponse;
import unnamed.ApiResult;
import unnamed.RequestCallback;
import unnamed.UserInfo;

/**
 * A user's profile, for the user id in the "id" extra: the header (avatar, nick, friends, habits,
 * earnings) and the user's habits. The user is loaded first; the habit list loads once it has the
 * user. A failed load shows the error view, and a tap on it loads again.
 */
public class UserInfoActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public ListView lstdata;

    public String userId;
    public AccountApi accountApi;

    @Override
    public void handleIntent(Intent intent) {
        userId = intent.getStringExtra("id");
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initData() {
        // The list waits for the user: it loads once setUser gives it one.
        lstdata.showLoading();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }

    @Override
    public void retryLoad() {
        if (accountApi == null) {
            accountApi = new AccountApi(this);
        }
        showLoadingView();
        accountApi.getUserInfo(userId, new RequestCallback<UserInfo>() {
            @Override
            public void onFailure(ApiResponse<UserInfo> response) {
                showErrorView();
                // -2: network error, already told
                if (response.code != -2) {
                    showToast(R.string.getuserinfo_error);
                }
            }

            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                ApiResult<UserInfo> result = response.result;
                UserInfo user = response.data;
                if (result.success && user != null) {
                    showContentView();
                    titlebar.setTitle(user.nick);
                    lstdata.headerView.bind(user);
                    lstdata.setUser(user);
                } else {
                    showErrorView();
                    String msg = result.message;
                    showToast(TextUtils.isEmpty(msg) ? getString(R.string.getuserinfo_error) : msg);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_userinfo);
    }
}
