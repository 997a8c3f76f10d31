/*
 * Screen for buying coins with money: the user types a whole amount in yuan, which the submit
 * handler converts to fen and checks against a minimum outside debug builds. It then sends the
 * amount through WalletApi.buyCoin, with a BuyCoinCallback built around this activity. The rate
 * line comes from UserSession.moneyrate. The static show helpers toast on a given instance, so
 * code that only holds the activity can report errors.
 */
package com.cloud.habit.app.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.AppUtils;
import unnamed.BuyCoinCallback;
import unnamed.StringUtils;
import unnamed.UserSession;
import unnamed.WalletApi;

public class BuyCoinActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public EditText tvmoney;
    @ViewInject
    public TextView tvrate;
    @ViewInject
    public Button btnsubmit;

    /**
     * Created on the first submit and reused for later taps on the same screen.
     */
    public WalletApi coinApi;

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buycoin);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initData() {
        // The format string gets the session's moneyrate and the constant 1 as its two arguments.
        tvrate.setText(getString(R.string.mycoin_buycoin_rate, UserSession.get().moneyrate, 1));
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
                //判断是否输入价格
                String moneyStr = tvmoney.getText().toString();
                if(StringUtils.isEmpty(moneyStr)){
                    showToast(R.string.mycoin_buycoin_plsinput_coin);
                    tvmoney.requestFocus();
                    return;
                }
                // 元转成分
                int what = Integer.parseInt(moneyStr) * 100;
                // Since the input is whole yuan, a minimum of 100 fen rejects only 0 or less;
                // debug builds skip this check.
                if(!Application.instance.getAppConfig().isDebug() && what < 100) {
                    showToast(R.string.mycoin_buycoin_money_low);
                    tvmoney.requestFocus();
                    return;
                }

                if(coinApi == null) {
                    coinApi = new WalletApi(BuyCoinActivity.this);
                }

                // The loading view stays up after this method returns; nothing here hides it, and
                // ending it is left to the callback.
                showLoadingView();
                AppUtils.hideSoftInput(BuyCoinActivity.this);
                coinApi.buyCoin(what, new BuyCoinCallback(BuyCoinActivity.this) );
            }
        });
    }

    public static void showBuyError(final BuyCoinActivity activity, int resId) {
        activity.showToast(resId);
    }

    public static void showErrorRes(final BuyCoinActivity activity, int resId) {
        activity.showToast(resId);
    }

    public static void showErrorText(final BuyCoinActivity activity, String strRes) {
        activity.showToast(strRes);
    }
}
