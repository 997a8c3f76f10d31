/*
 * Extends GridView with helpers to select the last item, to force a re-layout by flipping
 * stack-from-bottom, and to turn off fading edges and overscroll; the Context passed to either
 * constructor is kept in a public field.
 */
package com.cloud.habit.widget.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView子类，扩展一些实用功能.</p>
 */
public class MGridView extends GridView {

    public Context context;

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MGridView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void scrollToBottom() {
        if (getAdapter() != null) {
            // Selects the last adapter position, e.g. 9 for an adapter of 10 items.
            setSelection(getAdapter().getCount() - 1);
        }
    }

    public void refreshStackFromBottom() {
        // 来回切换一次以强制重新布局
        if (!isStackFromBottom()) {
            setStackFromBottom(true);
        }
        setStackFromBottom(false);
    }

    public void configureScrolling() {
        // 去掉边缘渐变和越界回弹效果
        setFadingEdgeLength(0);
        int sdkInt = Build.VERSION.SDK_INT;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
