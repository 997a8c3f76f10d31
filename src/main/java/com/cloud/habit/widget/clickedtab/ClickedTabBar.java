/*
 * Base class for a tab strip: once ready, it looks up one child view per id from getTabIds and
 * gives each a click handler. A click goes to the registered OnTabSelectListener if there is one,
 * otherwise straight to selectTab, which calls onTabSelected for the clicked index and
 * onTabDeselected for every other tab that was found. Subclasses supply the ids and the selected
 * and deselected styling.
 */
package com.cloud.habit.widget.clickedtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.layoutview.MRelativeLayout;

import unnamed.OnTabSelectListener;

public abstract class ClickedTabBar extends MRelativeLayout<Integer> {
    // 各个tab对应的View
    public View[] tabViews;
    /**
     * Null until setTabListener is called; it is read on every click, so a listener set after
     * onReady still takes effect.
     */
    public OnTabSelectListener tabListener = null;

    public ClickedTabBar(Context context) {
        super(context);
    }

    public ClickedTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ids that did not resolve to a view leave null slots, which are skipped; an index outside the
     * array deselects every tab. Does nothing before onReady has built the array.
     */
    public void selectTab(int idx) {
        if (tabViews != null) {
            for (int i = 0; i < tabViews.length; i++) {
                if (tabViews[i] != null) {
                    if (i == idx) {
                        onTabSelected(i, tabViews[i]);
                    } else {
                        onTabDeselected(i, tabViews[i]);
                    }
                }
            }
        }
    }

    public abstract void onTabSelected(int idx, View view);

    public void setTabListener(OnTabSelectListener listener) {
        this.tabListener = listener;
    }

    public abstract void onTabDeselected(int idx, View view);

    @Override
    public void render() {

    }


    public abstract int[] getTabIds();


    @Override
    public void onReady() {
        int[] tabIds = getTabIds();
        if (tabIds != null && tabIds.length > 0) {
            tabViews = new View[tabIds.length];
            for (int i = 0; i < tabIds.length; i++) {
                tabViews[i] = findViewById(tabIds[i]);
                if (tabViews[i] != null) {
                    final int index = i;
                    tabViews[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When a listener is set, it owns selection and must call selectTab
                            // itself, as ClickedTabView.onTabSelected does.
                            if (tabListener != null) {
                                tabListener.onTabSelected(index);
                            } else {
                                selectTab(index);
                            }
                        }
                    });
                }


            }
        }
    }


}
