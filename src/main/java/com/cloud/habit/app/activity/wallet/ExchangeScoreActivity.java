/*
 * Screen for exchanging score: it mirrors the coin-exchange screen but reads and sends a score
 * amount. The caller must pass UserAssets under EXTRA_INFO, and the screen closes with an error
 * toast when that extra is missing. The rate line uses UserSession.scorerate. Submit parses a
 * whole score count and calls WalletApi.exchangeScore with an ExchangeScoreCallback built around
 * this activity, after showing the loading view and hiding the keyboard.
 */
package com.cloud.habit.app.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.AppUtils;
import unnamed.ExchangeScoreCallback;
import unnamed.StringUtils;
import unnamed.UserAssets;
import unnamed.UserSession;
import unnamed.WalletApi;

public class ExchangeScoreActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public TextView tvrate;
    @ViewInject
    public EditText tvscore;
    @ViewInject
    public Button btnsubmit;

    /**
     * Same key as CoinActivity uses for this screen's launch intent.
     */
    public static final String EXTRA_INFO = "entity";

    /**
     * Holds the assets passed by the caller; when it is null the screen is closed in handleIntent.
     */
    public UserAssets coinInfo;

    public WalletApi walletApi;

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange_score);
    }

    @Override
    public void handleIntent(Intent intent) {
        coinInfo = (UserAssets)intent.getSerializableExtra(EXTRA_INFO);
        if( coinInfo == null ) {
            showToast(R.string.error_param);
            finish();
        }
    }

    @Override
    public void initData() {
        // The format string gets the session's scorerate and the constant 1.
        tvrate.setText(getString(R.string.myscore_exchange_rate, UserSession.get().scorerate, 1));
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
                //判断是否输入数量
                String scoreStr = tvscore.getText().toString();
                // Empty input is refused with a toast and the focus goes back to the field before
                // anything is parsed.
                if(StringUtils.isEmpty(scoreStr)){
                    showToast(R.string.myscore_exchange_plsinput_score);
                    tvscore.requestFocus();
                    return;
                }
                // The score is sent as entered, with no unit conversion.
                int score = Integer.parseInt(scoreStr);

                // Created on the first submit and reused for later taps.
                if(walletApi == null) {
                    walletApi = new WalletApi(ExchangeScoreActivity.this);
                }

                // The loading view stays up after this method returns; ending it is left to the
                // callback.
                showLoadingView();
                AppUtils.hideSoftInput(ExchangeScoreActivity.this);
                walletApi.exchangeScore(score, new ExchangeScoreCallback(ExchangeScoreActivity.this) );
            }
        });
    }

    public static void showExchangeError(final ExchangeScoreActivity activity, int resId) {
        activity.showToast(resId);
    }

    public static void showErrorRes(final ExchangeScoreActivity activity, int resId) {
        activity.showToast(resId);
    }

    public static void showErrorText(final ExchangeScoreActivity activity, String strRes) {
        activity.showToast(strRes);
    }
}
