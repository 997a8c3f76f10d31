package com.cloud.habit.app.activity.wallet;

import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseClickedTabActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

/**
 * The exchange log in two tabs: coin exchanges (tab01) and score exchanges (tab02). Each tab's list
 * is made when its tab is first chosen and loads itself.
 */
public class ExchangeLogActivity extends BaseClickedTabActivity {

    @ViewInject
    public TitleBar titlebar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /** The layout: the title bar, the tab bar (tabbar) and the tabs' container (container). */
    public int getLayoutId() {
        return R.layout.activity_exchangelog;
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
    public int getTabCount() {
        return 2;
    }

    @Override
    public int getTabContainerId() {
        return R.id.container;
    }

    @Override
    public int getTabBarId() {
        return R.id.tabbar;
    }

    @Override
    public View createTabView(int index) {
        if (index == 0) {
            return new com.cloud.habit.app.view.exchangelog.coin.ListView(this);
        }
        return new com.cloud.habit.app.view.exchangelog.score.ListView(this);
    }
}
