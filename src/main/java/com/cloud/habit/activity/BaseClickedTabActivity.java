/*
 * Manages a tab bar over a container: selecting a tab shows its view and pushes the others aside,
 * and the first touch inside the content after a switch forces the container to redraw. Setup
 * relies on BaseActivity's order: initViews finds the bar and container, bindListeners attaches
 * this as tab listener, then initData sizes the view array and selects the default tab.
 */
package com.cloud.habit.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.habit.widget.clickedtab.ClickedTabBar;

import unnamed.OnTabSelectListener;
import unnamed.ScreenInfo;

/**
 * Tab views are created lazily and kept. Inactive ones are moved aside by the screen width
 * rather than removed from the container.
 */
public abstract class BaseClickedTabActivity extends BaseActivity implements OnTabSelectListener {
    public ClickedTabBar tabBar;
    public ViewGroup tabContainer;
    public int currentTab;
    public boolean pendingRefresh;
    public View[] tabViews;

    public int getCurrentTab() {
        return currentTab;
    }

    public void offsetView(View view) {
        view.setTranslationX(ScreenInfo.getInstance().width);
    }

    public void resetView(View view) {
        view.setTranslationX(0);
    }

    @Override
    public void onTabSelected(int index) {
        // Reselecting the current tab or an index at or past getTabCount skips the switch, but the
        // bar is still updated and a refresh is still flagged.
        if (currentTab != index && index < getTabCount()) {
            switchTab(index, tabViews[index] == null ? createTabView(index) : tabViews[index]);
        }
        if (tabBar != null) {
            tabBar.selectTab(index);
        }
        pendingRefresh = true;
    }

    public void switchTab(int tabId, View view) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == null) {
                continue;
            }
            if (i == tabId) {
                resetView(tabViews[i]);
            } else {
                offsetView(tabViews[i]);
            }
        }
        // A freshly created view is added to the container only once, then cached in tabViews.
        if (tabViews[tabId] == null) {
            tabContainer.addView(view);
            tabViews[tabId] = view;
        }
        currentTab = tabId;
    }

    public abstract int getTabCount();

    public abstract int getTabContainerId();

    public abstract int getTabBarId();

    public abstract View createTabView(int index);

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (tabBar != null && tabContainer != null && tabContainer.getChildCount() > 0 && pendingRefresh) {
            View view = tabContainer.getChildAt(0);
            if (view != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The hit zone runs from the first child's top down to its bottom less the tab bar
                // height; e.g. top 100, height 1000 and bar 120 give y from 100 to 980.
                if (event.getY() <= location[1] + view.getHeight() - tabBar.getHeight() &&
                        event.getY() >= location[1]) {
                    // toggle visibility once to make the tab container redraw
                    pendingRefresh = false;
                    tabContainer.setVisibility(View.GONE);
                    tabContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public int getDefaultTab() {
        return 0;
    }

    @Override
    public void initData() {
        tabViews = new View[getTabCount()];
        // Starting at -1 makes the default tab always differ from currentTab, so it is created and
        // shown.
        currentTab = -1;
        // tabBar is used without a null check, so getTabBarId must resolve to a view in the
        // layout.
        tabBar.bind(Integer.valueOf(getTabCount()));
        onTabSelected(getDefaultTab());
    }

    @Override
    public void bindListeners() {
        if (tabBar != null) {
            tabBar.setTabListener(this);
        }
    }

    @Override
    public void initViews() {
        tabContainer = (ViewGroup) findViewById(getTabContainerId());
        tabBar = (ClickedTabBar) findViewById(getTabBarId());
    }
}
