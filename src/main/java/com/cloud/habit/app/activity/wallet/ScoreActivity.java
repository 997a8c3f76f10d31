/*
 * Shows the user's score and the score rules that award points, and lets the user open the score
 * log, the exchange log or the exchange screen. loadScore fetches the assets through a lazily
 * created WalletApi and stores them in userAssets. It also copies the score into UserSession and
 * fills the list with the rules whose score is positive. The exchange button only works after a
 * load has succeeded with a score above zero. When the exchange screen returns OK, the score is
 * fetched again.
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
import com.cloud.habit.app.view.scorechannel.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.textview.NumberRollingView;

import java.util.ArrayList;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ResultInfo;
import unnamed.UserAssets;
import unnamed.UserInfo;
import unnamed.UserSession;
import unnamed.WalletApi;

public class ScoreActivity extends LoadingActivity {
    @ViewInject
    public ListView lstdata;
    @ViewInject
    public NumberRollingView tvscore;
    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public Button btnexchange;
    @ViewInject
    public TextView btnscorelog;
    @ViewInject
    public TextView btnexchangelog;

    @Override
    public void initData() {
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
        // 积分明细
        btnscorelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ScoreLogActivity.class);
            }
        });
        // 兑换记录
        btnexchangelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ExchangeLogActivity.class);
            }
        });
        // 兑换积分
        btnexchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userAssets stays null until loadScore first succeeds, so a tap before then shows
                // the error toast. A loaded score of 0 shows it too.
                if(userAssets != null && userAssets.score>0) {
                    Intent intent = new Intent(ScoreActivity.this, ExchangeScoreActivity.class);
                    // The whole assets object goes to the exchange screen under "entity". For
                    // putExtra to accept it, UserAssets must be Serializable or Parcelable.
                    intent.putExtra("entity", userAssets);
                    // Request code 1005 must match the check in onActivityResult, or the score
                    // will not refresh after an exchange.
                    startActivityForResult(intent, 1005);
                } else {
                    showToast(R.string.myscore_exchange_err);
                }
            }
        });
    }

    @Override
    public void retryLoad() {
        showLoadingView();
        loadScore();
    }

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 1005 triggers a reload. A cancelled exchange leaves the shown
        // score as it was.
        if(requestCode == 1005 && resultCode == RESULT_OK){
            loadScore();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
    }

    public final void loadScore(){
        // The API object is created on the first load and reused on later reloads.
        if(walletApi == null){
            walletApi = new WalletApi(this);
        }
        showLoadingView();
        walletApi.getAssets(new ApiCallback<UserAssets>() {
            @Override
            public void onFailure(ApiResponse<UserAssets> response) {
                // The loading view is dismissed before the code check, so a network error (-2)
                // still returns to the content.
                showContentView();
                // -2: network error, no toast
                if(response.code != -2) {
                    ScoreActivity.this.showToast(R.string.myscore_getinfo_err);
                }
            }

            @Override
            public void onSuccess(ApiResponse<UserAssets> response) {
                ResultInfo<UserAssets> result = response.result;
                UserAssets assets = response.data;
                // Both parts must hold. A successful result with null data goes to the message
                // branch, and userAssets keeps its previous value.
                if(result.success && assets != null) {
                    userAssets = assets;
                    // Storing the score in the session lets other readers of UserSession see the
                    // fresh value.
                    UserSession.get().updateScore(userAssets.score);

                    tvscore.updateText(String.valueOf(userAssets.score));
                    ArrayList<UserInfo.ScoreRule> rules = UserSession.get().scorerules;
                    ArrayList<UserInfo.ScoreRule> rs = new ArrayList<UserInfo.ScoreRule>();
                    // A missing rule list yields an empty list, so setItems never receives null.
                    if (rules != null) {
                        for (UserInfo.ScoreRule rule : rules) {
                            // Rules scoring zero or less are dropped. For example, rules scored 5,
                            // 0 and 3 give a list of two.
                            if (rule.score > 0) {
                                rs.add(rule);
                            }
                        }
                    }
                    lstdata.setItems(rs);
                } else {
                    // The server's message is preferred; a null or empty message falls back to the
                    // generic load error string.
                    String msg = result.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.myscore_getinfo_err);
                    }
                    ScoreActivity.this.showToast(msg);
                }
                // The content view is shown again on both the success and the message path.
                showContentView();
            }
        });
    }

    public WalletApi walletApi;
    /**
     * Holds the last assets from a successful load; a failed load does not clear it.
     */
    public UserAssets userAssets;
}
