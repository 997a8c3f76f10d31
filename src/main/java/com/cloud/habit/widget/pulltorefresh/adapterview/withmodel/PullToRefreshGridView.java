/*
 * Wraps a model-backed grid view in pull-to-refresh, with the grid supplied by subclasses through
 * createGridView. A pull calls the grid's loadPage(false) and is allowed only while refresh is
 * enabled and nothing is loading. The inner ModelGridView is a non-static inner class, so it
 * reaches its wrapper directly without a stored reference. A load-more failure raised from inside
 * queues handler message 1, which calls setRefreshing() one second later. Any other failure, and
 * every load-more completion, cancels that queued message and ends a running refresh. Both
 * constructors disable load-more on the wrapper.
 */
package com.cloud.habit.widget.pulltorefresh.adapterview.withmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.cloud.habit.widget.adapterview.withmodel.MGridView;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshBase;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshHeader;

import unnamed.RefreshableView;

public abstract class PullToRefreshGridView<T> extends PullToRefreshAdapterViewBase<MGridView<T>> {
    /**
     * Only message code 1 is handled. ModelGridView posts it one second ahead on an inner failure
     * and removes it on other failures and on completion.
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

    public PullToRefreshGridView(Context context) {
        super(context);
        // Disabled in both constructors, so the wrapper starts with load-more off whichever
        // constructor is used.
        setLoadMoreEnabled(false);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadMoreEnabled(false);
    }

    @Override
    public MGridView<T> createRefreshableView(Context context, AttributeSet attrs) {
        // Registered before the grid is built. The callbacks resolve the grid through
        // getRefreshableView() when invoked, not at registration.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ((MGridView) getRefreshableView()).loadPage(false);
            }

            @Override
            public boolean canRefresh() {
                // Blocks a pull while a page is loading, so loadPage is not started twice at once.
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
        // Constant 1, handed to the header in createHeader.
        return 1;
    }

    public abstract MGridView<T> createGridView(Context context, AttributeSet attrs);

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Casts to ModelGridView, so createGridView must return one or this throws
        // ClassCastException.
        return ((ModelGridView) getRefreshableView()).getContextMenuInfo();
    }

    @SuppressWarnings("hiding")
    public abstract class ModelGridView extends MGridView<T> implements RefreshableView {
        public ModelGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView0(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void onLoadMoreFailure(boolean callFromInner) {
            super.onLoadMoreFailure(callFromInner);
            // Unlike the non-model grid, there is no empty-view or data-count check here. Every
            // inner failure schedules the delayed setRefreshing().
            if (callFromInner) {
                PullToRefreshGridView.this.refreshHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Cancelling first stops a refresh queued by an earlier inner failure from
                // restarting after the refresh is completed here.
                PullToRefreshGridView.this.refreshHandler.removeMessages(1);
                if (PullToRefreshGridView.this.isRefreshing()) {
                    PullToRefreshGridView.this.onRefreshComplete();
                }
            }
        }

        @Override
        public void onLoadMoreComplete(boolean hasMore) {
            super.onLoadMoreComplete(hasMore);
            // A successful load also cancels any queued refresh and closes the pull header if it
            // is showing, whatever hasMore is.
            PullToRefreshGridView.this.refreshHandler.removeMessages(1);
            if (PullToRefreshGridView.this.isRefreshing()) {
                PullToRefreshGridView.this.onRefreshComplete();
            }
        }

        @Override
        public void setEmptyView(View emptyView) {
           // Reaches the enclosing wrapper through PullToRefreshGridView.this, and setEmptyView0
           // keeps the grid's own version reachable.
           PullToRefreshGridView.this.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }
}
