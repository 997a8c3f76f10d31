/*
 * Wallet hub showing the score and coin balances plus the score-earning rules. loadCoinInfo
 * fetches UserAssets through WalletApi.getAssets, caches them in coinInfo, pushes the score into
 * UserSession and rebuilds the rule list. The exchange buttons read that cache, refuse while it is
 * missing or empty, and pass it to the child screen. The buy and exchange screens are all opened
 * with the same request code, so one check in onActivityResult reloads the balances after any of
 * them reports RESULT_OK.
 */
package com.cloud.habit.app.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.textview.NumberRollingView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ResultInfo;
import unnamed.ScoreChannelItemView;
import unnamed.UserAssets;
import unnamed.UserInfo;
import unnamed.UserSession;
import unnamed.WalletApi;

public class CoinActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public NumberRollingView tvscore;
    @ViewInject
    public LinearLayout llrules;

    @ViewInject
    public NumberRollingView tvcoin;
    @ViewInject
    public TextView btncoinlog;
    @ViewInject
    public TextView btnexchangelog;
    @ViewInject
    public Button btnbuycoin;
    @ViewInject
    public Button btnexchangecoin;

    @ViewInject
    public Button btnexchangescore;



    /**
     * Null until the first successful load; both exchange buttons treat null the same as a zero
     * balance.
     */
    public UserAssets coinInfo;
    public WalletApi walletApi;

    /**
     * Shared by the buy, coin-exchange and score-exchange launches, so a RESULT_OK from any of
     * them triggers the same reload.
     */
    private static final int REQ_CODE_COINE_ORDER = 1005;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coin);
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

        // The right title button has an empty handler, so tapping it does nothing.
        titlebar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        btncoinlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinActivity.openPage(CoinActivity.this, FinancialLogActivity.class);
            }
        });

        btnexchangelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinActivity.openLogPage(CoinActivity.this, ExchangeLogActivity.class);
            }
        });

        btnbuycoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinActivity.openPageForResult(CoinActivity.this, BuyCoinActivity.class, REQ_CODE_COINE_ORDER);
            }
        });

        btnexchangecoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: before the first load finishes coinInfo is null, and with coin 0 the
                // toast also shows; only a positive coin count opens the exchange screen.
                if( coinInfo == null || coinInfo.coin <= 0 ) {
                    showToast(R.string.mycoin_exchange_err);
                    return;
                }
                Intent intent = new Intent(CoinActivity.this, ExchangeCoinActivity.class);
                // The whole UserAssets object goes in as a Serializable extra under the child's
                // key, and the child closes itself if it is missing.
                intent.putExtra( ExchangeCoinActivity.EXTRA_INFO, CoinActivity.this.coinInfo );
                startActivityForResult(intent, REQ_CODE_COINE_ORDER);
            }
        });

        btnexchangescore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the coin button, but on the score balance.
                if( coinInfo == null || coinInfo.score <= 0 ) {
                    showToast(R.string.myscore_exchange_err);
                    return;
                }
                Intent intent = new Intent( CoinActivity.this, ExchangeScoreActivity.class );
                intent.putExtra( ExchangeScoreActivity.EXTRA_INFO, CoinActivity.this.coinInfo );
                startActivityForResult(intent, REQ_CODE_COINE_ORDER );
            }
        });
    }

    @Override
    public void retryLoad() {
        showLoadingView();
        loadCoinInfo();
    }

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1005 with RESULT_OK reloads; a cancelled child screen leaves the balances
        // as they were.
        if( requestCode == REQ_CODE_COINE_ORDER ) {
            if( resultCode == RESULT_OK ) {
                // 重新获取余额
                loadCoinInfo();
            }
        }
    }

    /**
     * Fetches the assets and updates every balance view and the rules list; the client is created
     * lazily and reused across reloads.
     */
    public final void loadCoinInfo() {
        if( walletApi == null ) {
            walletApi = new WalletApi(this);
        }

        showLoadingView();
        walletApi.getAssets(new ApiCallback<UserAssets>() {
            @Override
            public void onFailure(ApiResponse<UserAssets> response) {
                // Content is restored before the code check, so the loading view never stays up
                // after a failure.
                showContentView();

                // A response code of -2 ends here without a toast; any other failure shows the
                // generic load error.
                if( response.code == -2 ) {
                    return;
                }

                CoinActivity.showErrorRes(CoinActivity.this, R.string.myscore_getinfo_err);
            }

            @Override
            public void onSuccess(ApiResponse<UserAssets> response) {
                ResultInfo<UserAssets> resultInfo = response.result;
                UserAssets data = response.data;
                // The success flag and non-null data are both required; otherwise the else branch
                // shows the server's message.
                if( resultInfo.success && data != null ) {
                    // Cached before the views are updated, so the exchange buttons see the new
                    // balance right away.
                    CoinActivity.this.coinInfo = data;

                    // 同步分代币数量
                    UserSession.get().updateScore(data.score);

                    tvscore.updateText(String.valueOf(coinInfo.score));

                    tvcoin.updateText(String.valueOf(coinInfo.coin));


                    // 分代币规则，只显示分数大于0的
                    final List<UserInfo.ScoreRule> tmpRules = new ArrayList<UserInfo.ScoreRule>();
                    ArrayList<UserInfo.ScoreRule> scoreRules = UserSession.get().scorerules;
                    if( scoreRules != null ) {
                        for( UserInfo.ScoreRule rule : scoreRules ) {
                            if( rule.score > 0 ) {
                                tmpRules.add(rule);
                            }
                        }
                    }

                    // Existing rows are reused by index and new rows are added only when there are
                    // more rules than children; example: 3 children and 5 rules reuse rows 0 to 2
                    // and add rows 3 and 4.
                    for( int i = 0; i < tmpRules.size(); ++i ) {
                        ScoreChannelItemView itemView = null;
                        if( i < llrules.getChildCount() ) {
                            // The cast relies on every child of llrules being a
                            // ScoreChannelItemView, which holds as long as this method is the only
                            // one that adds rows.
                            itemView = (ScoreChannelItemView)llrules.getChildAt(i);
                        } else {
                            itemView = new ScoreChannelItemView(CoinActivity.this);
                            llrules.addView(itemView);
                        }

                        itemView.setRule(tmpRules.get(i));
                        // Rows hidden by an earlier load with fewer rules are made visible again
                        // here.
                        itemView.setVisibility(View.VISIBLE);
                    }

                    // Surplus rows are hidden, not removed, so a later load can reuse them;
                    // example: 5 children and 2 rules hide rows 2, 3 and 4.
                    if( llrules.getChildCount() > tmpRules.size() ) {
                        View childView;
                        for( int i = tmpRules.size(); i < llrules.getChildCount(); ++i ) {
                            childView = llrules.getChildAt(i);
                            childView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A blank server message falls back to the generic load error text.
                    String errorMsg = resultInfo.message;
                    if( TextUtils.isEmpty(errorMsg) ) {
                        errorMsg = getString(R.string.myscore_getinfo_err);
                    }
                    CoinActivity.showErrorText(CoinActivity.this, errorMsg);
                }

                // Runs for both branches, so the loading view ends whether the result was accepted
                // or not.
                showContentView();
            }
        });
    }

    public static void showErrorRes(final CoinActivity profileActivity, int strRes) {
        profileActivity.showToast(strRes);
    }

    public static void showErrorText(final CoinActivity profileActivity, String strRes) {
        profileActivity.showToast(strRes);
    }

    /**
     * openPage and openLogPage do the same thing: both call openActivity with the given class.
     */
    public static void openPage(final CoinActivity profileActivity, Class clazz) {
        profileActivity.openActivity(clazz);
    }

    /**
     * Goes through openActivityForResult, so the request code comes back to onActivityResult.
     */
    public static void openPageForResult(final CoinActivity profileActivity, Class clazz,int requestCode) {
        profileActivity.openActivityForResult(clazz,requestCode);
    }

    public static void openLogPage(final CoinActivity profileActivity, Class clazz) {
        profileActivity.openActivity(clazz);
    }
}
