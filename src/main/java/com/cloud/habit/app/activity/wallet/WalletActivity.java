/*
 * Shows the wallet balance and opens the trade log, exchange log, recharge and deposit screens.
 * The balance comes from UserSession.amount, in cents, and is shown as units with two decimals.
 * initData shows the cached session value straight away. loadWallet then queries WalletApi2,
 * writes the new money into the session and calls showMoney again. Recharge and deposit both use
 * request code 1005, so an OK result from either one reloads the balance.
 */
package com.cloud.habit.app.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import java.text.DecimalFormat;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ResultInfo;
import unnamed.UserSession;
import unnamed.WalletApi2;
import unnamed.Balance;

public class WalletActivity extends LoadingActivity{
    @ViewInject
    public TextView btntradelog;
    @ViewInject
    public TextView tvmoney;
    @ViewInject
    public TextView btnhelp;
    @ViewInject
    public Button btnrecharge;
    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public TextView btnexchangelog;
    @ViewInject
    public TextView btndeposit;

    @Override
    public void initData() {
        // The cached session amount is shown before any network query, so the screen is not blank
        // while loading.
        showMoney();
    }

    @Override
    public void bindListeners(){
        super.bindListeners();

        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btntradelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(TradeLogActivity.class);
            }
        });
        btnrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, RechargeActivity.class);
                // Recharge and deposit share code 1005, so onActivityResult cannot tell them
                // apart, and both lead to a reload.
                startActivityForResult(intent, 1005);
            }
        });
        btndeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the session amount, which may be stale until loadWallet has updated
                // it. Deposit is refused when it is zero or negative.
                final int money = UserSession.get().amount;
                if (money > 0) {
                    Intent intent = new Intent(WalletActivity.this, DepositActivity.class);
                    // The amount is passed as an int in cents under "money".
                    intent.putExtra("money", money);
                    startActivityForResult(intent, 1005);
                } else {
                    showToast(R.string.wallet_deposit_money_err);
                }
            }
        });
        btnexchangelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ExchangeLogActivity.class);
            }
        });
        btnhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void retryLoad() {
        showLoadingView();
        loadWallet();
    }

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; a cancelled recharge or deposit keeps the shown balance.
        if(requestCode == 1005 && resultCode == RESULT_OK){
            loadWallet();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
    }

    // amount is stored in cents
    public final void showMoney(){
        int amount = UserSession.get().amount;
        // The "0.00" pattern always prints two decimals and at least one integer digit.
        DecimalFormat format = new DecimalFormat( "0.00" );
        // Dividing by 100f turns cents into units. For example, 12345 shows as 123.45 and 5 shows
        // as 0.05.
        tvmoney.setText(format.format(amount / 100f));
    }
    public final void loadWallet(){
        if(walletApi == null){
            // The API object is created on the first load and reused afterwards.
            walletApi = new WalletApi2(this);
        }
        showLoadingView();
        walletApi.queryMoney(new ApiCallback<Balance>() {
            @Override
            public void onFailure(ApiResponse<Balance> response) {
                // The loading view is dismissed before the error check, so a silent network
                // failure still returns to the content.
                showContentView();
                // -2: network error, no toast
                if(response.code != -2) {
                    WalletActivity.this.showToast(R.string.wallet_getinfo_err);
                }
            }

            @Override
            public void onSuccess(ApiResponse<Balance> response) {
                ResultInfo<Balance> result = response.result;
                Balance data = response.data;
                if(result.success && data != null) {
                    // showMoney re-reads UserSession.amount rather than data.money, so the session
                    // update has to come first.
                    UserSession.get().updateWallet(data.money);
                    showMoney();
                } else {
                    // The server's message is preferred; a null or empty message falls back to the
                    // generic wallet error string.
                    String msg = result.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.wallet_getinfo_err);
                    }
                    WalletActivity.this.showToast(msg);
                }
                showContentView();
            }
        });
    }
    public WalletApi2 walletApi;
}
