/*
 * Hosts one page view per tab inside a container and switches pages by sliding the others off
 * screen rather than removing them. onInitViews finds the container and the ClickedTabBar, onReady
 * makes this view the bar's listener, and updateView drops all pages and opens the default tab.
 * Every selection, from the bar or from code, goes through onTabSelected, which creates the page
 * when first needed, shows it, updates the bar and arms pendingRefresh for the next touch.
 */
package com.cloud.habit.widget.clickedtab;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.habit.widget.layoutview.MFrameLayout;

import unnamed.OnTabSelectListener;
import unnamed.ScreenInfo;

public abstract class ClickedTabView extends MFrameLayout<Void> implements
        OnTabSelectListener {


    public ClickedTabBar tabBar;
    /**
     * Set after every onTabSelected call. The first touch inside the page area clears it.
     */
    public boolean pendingRefresh;

    public View[] tabViews;
    // 当前正在显示的tab下标
    public int currentIndex;
    public ViewGroup container;


    public abstract int getTabCount();

    public abstract View createTabView(int tabIdx);

    public abstract int getTabBarId();

    public abstract int getContainerId();


    public int getDefaultTab() {
        return 0;
    }

    /**
     * 将一个view移除屏幕之内
     */

    public void moveAside(View view) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Hidden pages stay in the container; shifting them right by the screen width only moves
        // them out of view.
        view.setTranslationX(ScreenInfo.getInstance().width);
    }

    /**
     * 将一个view重新拉到屏幕上
     */
    public void resetPosition(View view) {
        int sdkInt = Build.VERSION.SDK_INT;
        view.setTranslationX(0.0f);
    }

    public ClickedTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 将指定tab的View移回屏幕，其余View移出屏幕
     */
    public void showTab(int index, View view) {
        // The loop runs before a new page is stored, so a freshly created page is not moved and
        // only the pages already stored are shifted.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] != null) {
                if (i == index) {
                    resetPosition(tabViews[i]);
                } else {
                    moveAside(tabViews[i]);
                }
            }
        }

        // A page is added to the container only the first time it is shown; later selections reuse
        // the stored view.
        if (tabViews[index] == null) {
            container.addView(view);
            tabViews[index] = view;
        }
        currentIndex = index;
    }


    public void onTabSelected(int index) {
        // Reselecting the current tab skips the page switch but still updates the bar and re-arms
        // pendingRefresh.
        if (currentIndex != index && index < getTabCount()) {
            View tabview = tabViews[index];
            if (tabview == null) {
                tabview = createTabView(index);
            }
            showTab(index, tabview);
        }
        if (tabBar != null) {
            tabBar.selectTab(index);
        }

        pendingRefresh = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (tabBar != null) {
            if (container != null && container.getChildCount() > 0 && pendingRefresh) {
                View move = container.getChildAt(0);
                if (move != null) {
                    int[] pos = new int[2];
                    move.getLocationOnScreen(pos);
                    // Fires only for a touch between the top of the first page and its bottom
                    // minus the bar height, e.g. page top 100, height 800 and bar 120 give y from
                    // 100 to 780; toggling visibility then requests a fresh layout, and the event
                    // is still dispatched as usual.
                    if (event.getRawY() <= move.getHeight() + pos[1] - tabBar.getHeight() && event.getRawY() >= pos[1]) {
                        pendingRefresh = false;
                        container.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void updateView() {
        // All pages are dropped. A currentIndex of -1 makes sure onTabSelected never treats the
        // default tab as already shown.
        tabViews = new View[getTabCount()];
        currentIndex = -1;
        onTabSelected(getDefaultTab());
    }

    @Override
    public void onReady() {
        if (tabBar != null) {
            // After this, tab bar clicks are routed through onTabSelected instead of the bar's own
            // selectTab.
            tabBar.setTabListener(this);
        }
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        container = (ViewGroup) findViewById(getContainerId());
        tabBar = (ClickedTabBar) findViewById(getTabBarId());
    }
}
