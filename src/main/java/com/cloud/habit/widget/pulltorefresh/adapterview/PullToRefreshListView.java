/*
 * Wraps a list view in pull-to-refresh behaviour, and subclasses build the list in createListView.
 * A refresh listener forwards each pull to the list's refresh(). The listener permits a pull only
 * if the list has refresh enabled and no load running. The inner HostedListView sends load-more
 * failures to its wrapper through refreshHandler. A failure raised from inside queues message 1,
 * which calls setRefreshing() after one second. Other failures cancel that message and finish any
 * refresh in progress.
 */
package com.cloud.habit.widget.pulltorefresh.adapterview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.cloud.habit.widget.adapterview.MListView;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshBase;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshHeader;

import unnamed.RefreshableView;

public abstract class PullToRefreshListView<T> extends PullToRefreshAdapterViewBase<MListView<T>> {

    /**
     * Handles only message code 1. HostedListView queues it one second ahead after an inner load
     * failure and removes it when the refresh should be finished instead.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PullToRefreshListView.this.setRefreshing();
                    break;
                default:
                    break;
            }
        }
    };

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load-more on the wrapper is switched off as soon as the base constructor returns.
        setLoadMoreEnabled(false);
    }

    @Override
    public MListView<T> createRefreshableView(Context context, AttributeSet attrs) {
        // Set up before the list is created. Each callback looks the list up again with
        // getRefreshableView(), so it uses the view the base class ends up holding.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ((MListView) getRefreshableView()).refresh();
            }

            @Override
            public boolean canRefresh() {
                // A pull is refused while the list reports isLoading(), so no second load overlaps
                // a running one.
                return ((MListView) getRefreshableView()).isRefreshEnabled() && !((MListView) getRefreshableView()).isLoading();
            }
        });
        MListView<T> listView = createListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public PullToRefreshHeader createHeader() {
        return new PullToRefreshHeader(getContext(),
                getHeaderMode());
    }

    @Override
    public int getHeaderMode() {
        // Always 1, and createHeader passes it into the new header.
        return 1;
    }

    public abstract MListView<T> createListView(Context context, AttributeSet attrs);

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Needs the refreshable view to be a HostedListView, otherwise the cast throws
        // ClassCastException.
        return ((HostedListView) getRefreshableView()).getContextMenuInfo();
    }

    @SuppressWarnings("hiding")
    public abstract class HostedListView extends MListView<T> implements RefreshableView {
        /**
         * The owning wrapper, dereferenced with no null check below, so it has to be set before a
         * load failure or empty view reaches this list.
         */
        public PullToRefreshListView refreshView;

        protected HostedListView() {
            super(null);
        }

        @Override
        public void setEmptyView0(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void onLoadMoreFailure(boolean callFromInner) {
            super.onLoadMoreFailure(callFromInner);
            // Because isEmptyViewEnabled() returns true by default, any inner failure schedules
            // the delayed refresh. Only a subclass returning false with a data count of 0 falls
            // through to the else branch.
            if (callFromInner && (isEmptyViewEnabled() || getDataCount() > 0)) {
                // 空页面不显示加载提示信息
                refreshView.refreshHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Cancels a refresh request queued by an earlier inner failure, so it cannot call
                // setRefreshing() after this refresh is completed.
                refreshView.refreshHandler.removeMessages(1);
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                }
            }
        }
        /**
         * Override point that lets getDataCount() decide the branch in onLoadMoreFailure.
         */
        public boolean isEmptyViewEnabled() {
            return true;
        }

        @Override
        public void setEmptyView(View emptyView) {
            // The empty view goes to the wrapper, and setEmptyView0 keeps access to the list's own
            // version.
            refreshView.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }

}
