package com.cloud.habit.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.cloud.habit.widget.adapterview.MGridView;
import com.cloud.habit.widget.adapterview.MListView;

/**
 * Pull-to-refresh container around an adapter view. With load-more enabled, a push up past the
 * last row also asks the list or grid for its next page; most lists leave that off and page from
 * their own last row instead.
 */
public abstract class PullToRefreshAdapterViewBase<V extends View> extends PullToRefreshBase<V> {
    public boolean loadMoreEnabled = true;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        if (getColumns() > 1 && refreshableView instanceof GridView) {
            ((GridView) refreshableView).setNumColumns(getColumns());
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** True when the last row is fully in view. */
    public boolean isReadyForLoadMore() {
        if (!(refreshableView instanceof AbsListView)) {
            return false;
        }
        AbsListView list = (AbsListView) refreshableView;
        int count = list.getCount();
        if (count == 0 || list.getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /** Asks the list or grid for its next page, if it has one to give. */
    public void loadMore() {
        if (refreshableView instanceof MListView) {
            MListView<?> list = (MListView<?>) refreshableView;
            if (list.canLoadNextPage()) {
                list.loadData();
            }
        } else if (refreshableView instanceof MGridView) {
            MGridView<?> grid = (MGridView<?>) refreshableView;
            if (grid.canLoadNextPage()) {
                grid.loadData();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (loadMoreEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - event.getY() > touchSlop && isReadyForLoadMore()) {
            downY = event.getY();
            loadMore();
        }
        return super.onInterceptTouchEvent(event);
    }
}
