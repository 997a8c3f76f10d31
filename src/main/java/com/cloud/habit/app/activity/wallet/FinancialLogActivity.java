package com.cloud.habit.app.activity.wallet;

import android.view.View;

import com.cloud.habit.R;

/**
 * The coin and score log in two tabs: coins gained and spent (tab01) and score obtained (tab02).
 * Each tab's list is made when its tab is first chosen and loads itself. The screen works as the
 * exchange log does, with its own layout and lists.
 */
public class FinancialLogActivity extends ExchangeLogActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_financiallog;
    }

    @Override
    public View createTabView(int index) {
        if (index == 0) {
            return new com.cloud.habit.app.view.financiallog.coin.ListView(this);
        }
        return new com.cloud.habit.app.view.financiallog.score.ListView(this);
    }
}
