/*
 * Wraps a model-backed list view in pull-to-refresh, and subclasses create the list in
 * createListView. Each pull calls the list's loadPage(false), but only when refresh is enabled and
 * no load is running. ModelListView is an inner class that talks to its wrapper through
 * PullToRefreshListView.this. An inner load-more failure queues message 1 on refreshHandler, and
 * setRefreshing() runs one second later. Other failures, and every completion, cancel the queued
 * message and finish an active refresh. Either constructor turns off load-more on the wrapper.
 */
package com.cloud.habit.widget.pulltorefresh.adapterview.withmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.cloud.habit.widget.adapterview.withmodel.MListView;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshBase;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshHeader;

import unnamed.RefreshableView;

public abstract class PullToRefreshListView<T> extends PullToRefreshAdapterViewBase<MListView<T>> {

    /**
     * Acts only on message code 1. ModelListView posts it after an inner failure and removes it on
     * other failures or on completion.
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

    public PullToRefreshListView(Context context) {
        super(context);
        // Both constructors do this, so load-more on the wrapper is off regardless of how the view
        // is created.
        setLoadMoreEnabled(false);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadMoreEnabled(false);
    }

    @Override
    public MListView<T> createRefreshableView(Context context, AttributeSet attrs) {
        // The callbacks call getRefreshableView() when they run, so registering them before the
        // list exists is fine.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ((MListView) getRefreshableView()).loadPage(false);
            }

            @Override
            public boolean canRefresh() {
                // No pull is accepted while isLoading() is true, which keeps loadPage from
                // overlapping itself.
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
        // Always 1, and createHeader uses it for the header.
        return 1;
    }

    public abstract MListView<T> createListView(Context context, AttributeSet attrs);

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // If createListView returned something other than a ModelListView, this cast throws
        // ClassCastException.
        return ((ModelListView) getRefreshableView()).getContextMenuInfo();
    }

    public abstract class ModelListView extends MListView<T> implements RefreshableView {
        public ModelListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView0(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void onLoadMoreFailure(boolean callFromInner) {
            super.onLoadMoreFailure(callFromInner);
            // Every inner failure schedules the delayed setRefreshing(), since there is no
            // data-count or empty-view condition here.
            if (callFromInner) {
                PullToRefreshListView.this.refreshHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Removing the queued message before completing ensures an earlier inner failure
                // cannot set refreshing again afterwards.
                PullToRefreshListView.this.refreshHandler.removeMessages(1);
                if (PullToRefreshListView.this.isRefreshing()) {
                    PullToRefreshListView.this.onRefreshComplete();
                }
            }
        }

        @Override
        public void onLoadMoreComplete(boolean hasMore) {
           super.onLoadMoreComplete(hasMore);
            // On completion, any queued refresh is dropped and an active refresh is ended, for
            // both values of hasMore.
            PullToRefreshListView.this.refreshHandler.removeMessages(1);
            if (PullToRefreshListView.this.isRefreshing()) {
                PullToRefreshListView.this.onRefreshComplete();
            }
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Forwards to the enclosing wrapper, and setEmptyView0 remains the path to the list's
            // own empty-view handling.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }

}
