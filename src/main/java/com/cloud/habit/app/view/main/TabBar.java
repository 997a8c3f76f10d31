/*
 * Bottom bar of four tabs, whose selection changes ClickedTabBar reports through the two
 * callbacks. Each callback swaps the tab's icon between its focus and unfocus drawable and sets
 * the tab's selected state. The three arrays and getTabIds are all indexed by the same position,
 * so they must keep one order and four entries.
 */
package com.cloud.habit.app.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cloud.habit.R;
import com.cloud.habit.widget.clickedtab.ClickedTabBar;

/**
 * The main screen's bottom bar: home, discovery, friends and me. The selected tab shows its focus
 * icon and, through the selected state, its focus text colour.
 */
public class TabBar extends ClickedTabBar {
    /**
     * Position 0 to 3 indexes all three arrays. A fifth tab in getTabIds would run past their
     * ends.
     */
    public static final int[] ICON_IDS = new int[]{R.id.page0_select, R.id.page1_select,
            R.id.page2_select, R.id.page3_select};
    public static final int[] FOCUS_ICONS = new int[]{R.drawable.mainbar_home_focus,
            R.drawable.mainbar_discovery_focus, R.drawable.mainbar_friend_focus, R.drawable.mainbar_my_focus};
    public static final int[] UNFOCUS_ICONS = new int[]{R.drawable.mainbar_home_unfocus,
            R.drawable.mainbar_discovery_unfocus, R.drawable.mainbar_friend_unfocus, R.drawable.mainbar_my_unfocus};

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabSelected(int position, View tab) {
        // The icon is looked up inside the tab's own view.
        ImageView icon = (ImageView) tab.findViewById(ICON_IDS[position]);
        icon.setImageResource(FOCUS_ICONS[position]);
        tab.setSelected(true);
    }

    @Override
    public void onTabDeselected(int position, View tab) {
        ImageView icon = (ImageView) tab.findViewById(ICON_IDS[position]);
        icon.setImageResource(UNFOCUS_ICONS[position]);
        tab.setSelected(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_main_tabbar;
    }

    @Override
    public int[] getTabIds() {
        // The order of these ids fixes each tab's position, and with it the icons it gets.
        return new int[]{R.id.tab01, R.id.tab02, R.id.tab03, R.id.tab04};
    }
}
