package com.cloud.habit.app.view.exchangelog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.widget.clickedtab.ClickedTabBar;

public class TabBar  extends ClickedTabBar {
    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabDeselected(int position, View tab) {
        TextView tabV = (TextView) tab;
        tabV.setBackgroundResource(R.drawable.wallet_log_unselect_bg);
        tabV.setTextColor(getResources().getColor(R.color.widget_mtextview_fg));
    }

    @Override
    public void onTabSelected(int position, View tab) {
        TextView tabV = (TextView) tab;
        tabV.setBackgroundResource(R.drawable.wallet_log_selected_bg);
        tabV.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_exchangelog_tabbar;
    }

    @Override
    public int[] getTabIds() {
        return new int[]{R.id.tab01, R.id.tab02};
    }
}
