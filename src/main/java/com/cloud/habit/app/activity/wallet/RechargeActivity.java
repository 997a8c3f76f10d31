/*
 * Screen for topping up the wallet: the user types a whole amount in yuan, which is converted to
 * fen and checked against a minimum outside debug builds. Payment goes through the
 * WechatPayManager singleton, whose callback field is set to a RechargeCallback for this activity.
 * Its payApi is created once and then reused, and it starts the flow with createPreorder, whose
 * result goes to a WalletPayCallback wrapping the manager. Because the callback lives on the
 * shared singleton, each submit replaces it, so the last screen that submitted receives the
 * payment result.
 */
package com.cloud.habit.app.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.AppUtils;
import unnamed.RechargeCallback;
import unnamed.StringUtils;
import unnamed.WalletApi2;
import unnamed.WalletPayCallback;
import unnamed.WechatPayManager;

public class RechargeActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public EditText tvmoney;
    @ViewInject
    public Button btnsubmit;

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);
    }

    @Override
    public void initData() {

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

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否输入金额
                String moneyStr = tvmoney.getText().toString();
                if(StringUtils.isEmpty(moneyStr)){
                    showToast(R.string.wallet_recharge_plsinput_money);
                    tvmoney.requestFocus();
                    return;
                }
                // 元转成分
                final int what = Integer.parseInt(moneyStr) * 100;
                // 1000 fen is 10 yuan, so outside debug builds the smallest accepted input is
                // "10".
                if(!Application.instance.getAppConfig().isDebug() && what < 1000) {
                    showToast(R.string.wallet_recharge_money_low);
                    tvmoney.requestFocus();
                    return;
                }

                // 支付
                showLoadingView();
                AppUtils.hideSoftInput(RechargeActivity.this);
                WechatPayManager payManager = WechatPayManager.getInstance();
                // Set before the preorder request, so the callback is already in place when the
                // pay flow reports back.
                payManager.callback = new RechargeCallback(RechargeActivity.this);
                if (payManager.payApi == null) {
                    // Built with null rather than this activity and kept on the singleton, so
                    // later submits from any screen reuse the same instance.
                    payManager.payApi = new WalletApi2(null);
                }
                // The first argument is passed as the literal 0, and the amount goes in fen.
                payManager.payApi.createPreorder(0, what, new WalletPayCallback(payManager));
            }
        });
    }

    public static void showErrorRes(final RechargeActivity profileActivity, int strRes) {
        profileActivity.showToast(strRes);
    }

    public static void showErrorText(final RechargeActivity profileActivity, String strRes) {
        profileActivity.showToast(strRes);
    }
}
