/*
 * Wraps a grid view in pull-to-refresh behaviour, and subclasses supply the grid through
 * createGridView. The wrapper installs a refresh listener that turns a pull into the grid's
 * refresh(). That listener allows a pull only while the grid has refresh enabled and is not
 * loading. The inner HostedGridView reports load-more failures back to its owning wrapper through
 * refreshHandler. An inner failure queues message 1, which calls setRefreshing() one second later.
 * Any other failure cancels that pending message and ends a running refresh.
 */
package com.cloud.habit.widget.pulltorefresh.adapterview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.cloud.habit.widget.adapterview.MGridView;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshBase;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshHeader;

import unnamed.RefreshableView;

public abstract class PullToRefreshGridView<T> extends PullToRefreshAdapterViewBase<MGridView<T>> {
    /**
     * Message code 1 is the only one acted on. HostedGridView.onLoadMoreFailure posts it with a
     * one-second delay and removes it again when a failure should end the refresh instead.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PullToRefreshGridView.this.setRefreshing();
                    break;

                default:
                    break;
            }
        }
    };

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the base constructor, so load-more on the wrapper itself starts disabled.
        setLoadMoreEnabled(false);
    }

    @Override
    public MGridView<T> createRefreshableView(Context context, AttributeSet attrs) {
        // The listener is registered before the grid exists. Both callbacks fetch the grid through
        // getRefreshableView() each time they run, so they act on whatever view the base class
        // holds by then.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ((MGridView) getRefreshableView()).refresh();
            }

            @Override
            public boolean canRefresh() {
                // Refusing while isLoading() is true keeps a pull from starting a second load on
                // top of one in progress.
                return ((MGridView) getRefreshableView()).isRefreshEnabled() && !((MGridView) getRefreshableView()).isLoading();
            }
        });
        MGridView<T> gridView = createGridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    public PullToRefreshHeader createHeader() {
        return new PullToRefreshHeader(getContext(),
                getHeaderMode());
    }

    @Override
    public int getHeaderMode() {
        // Fixed at 1 and passed into the header built by createHeader.
        return 1;
    }

    public abstract MGridView<T> createGridView(Context context, AttributeSet attrs);

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Casts to HostedGridView, so a grid from createGridView that is not a HostedGridView
        // makes this throw ClassCastException.
        return ((HostedGridView) getRefreshableView()).getContextMenuInfo();
    }

    @SuppressWarnings("hiding")
    public abstract class HostedGridView extends MGridView<T> implements RefreshableView {
        /**
         * The owning wrapper. It is read without a null check in onLoadMoreFailure and
         * setEmptyView, so it must be assigned before either runs.
         */
        public PullToRefreshGridView refreshView;

        protected HostedGridView() {
            super(null, null);
        }

        @Override
        public void setEmptyView0(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void onLoadMoreFailure(boolean callFromInner) {
            super.onLoadMoreFailure(callFromInner);
            // With the default isEmptyViewEnabled() of true, every inner failure takes this branch
            // whatever the data count. The count only matters when a subclass returns false, and
            // then zero items leads to the else branch.
            if (callFromInner && (isEmptyViewEnabled() || getDataCount() > 0)) {
                // 空页面不显示加载提示信息
                refreshView.refreshHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Drops a delayed refresh request that is still queued, so an earlier inner
                // failure cannot call setRefreshing() after this one ends the refresh.
                refreshView.refreshHandler.removeMessages(1);
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                }
            }
        }

        /**
         * Subclasses override this to make the failure branch depend on getDataCount().
         */
        public boolean isEmptyViewEnabled() {
            return true;
        }

        @Override
        public void setEmptyView(View emptyView) {
           // The empty view is handed to the wrapper, and setEmptyView0 stays as the way to reach
           // the grid's own implementation.
           refreshView.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }
}
