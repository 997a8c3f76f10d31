package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.adapterview.withmodel.MListView;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.DataBindModel;
import unnamed.DataBindable;
import unnamed.FooterView;
import unnamed.ListLoader;
import unnamed.LoadType;
import unnamed.PageResult;

/**
 * Loading layout whose content is a list paged through the ListLoader of getPresenter. The list
 * grows upwards, like a conversation: the first page shows with its newest row at the bottom and
 * older pages go in front. The loading pane shows until the first page arrives, then the rows,
 * the empty pane or the error pane; a tap on those retries (onReload).
 */
public abstract class LoadingWithModelListView<T> extends LoadingLayout {

    /**
     * Assigned by createContentView while the LoadingLayout constructor runs; it has no
     * initializer, so that value is kept.
     */
    public MListView<T> listView;

    public LoadingWithModelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The loader of the pages; it may be created once and kept. */
    public abstract ListLoader<T> getPresenter();

    /** The row view of an item; type is the item's view type. */
    public abstract DataBindable createItemView(int index, Object item, int type);

    /** The footer under the rows (shown while a page loads). */
    public FooterView createAdapter() {
        return null;
    }

    /** Columns of the rows; a list shows one. */
    public int getColumnCount() {
        return 1;
    }

    /** Rows of a full page. */
    public int getPageSize() {
        return 15;
    }

    /** Whether reaching the top row loads the older page. */
    public boolean hasMoreData() {
        return true;
    }

    /** Adjusts each page of items before it is shown. */
    public ArrayList<T> markTimeDisplay(ArrayList<T> items) {
        return items;
    }

    /** Called once the list is built. */
    public void initListView(MListView<T> listView) {
    }

    /** The retry action of the error and empty panes: loads the first page again. */
    public void onReload() {
        listView.refresh();
    }

    @Override
    public View createContentView() {
        // This runs inside the super constructor, before this class's own fields are initialized.
        listView = new ContentList(getContext());
        return listView;
    }

    @Override
    public void onAttachedLoad() {
        // The first load on attach is the first page; later ones (after an error) retry.
        if (state == 1 && isAutoLoad()) {
            super.retry();
            listView.loadOnAttach();
        } else {
            super.onAttachedLoad();
        }
    }

    @Override
    public void retry() {
        super.retry();
        onReload();
    }

    /** Loads the first page again, keeping what is shown until it arrives. */
    public void reload() {
        listView.refresh();
    }

    /** Redraws the rows after their items changed in place. */
    public void refresh() {
        listView.adapter.notifyDataSetChanged();
    }

    /** Loads the next (older) page. */
    public void loadData() {
        listView.loadData();
    }

    /** A message was sent: the newest row comes into view. */
    public void onSendSuccess() {
        listView.setSelection(listView.getCount() - 1);
    }

    public ArrayList<T> getItems() {
        return listView != null ? listView.getItems() : null;
    }

    public class ContentList extends MListView<T> {

        public ContentList(Context context) {
            super(context, null);
        }

        @Override
        public void onInitViews() {
            super.onInitViews();
            initListView(this);
        }

        @Override
        public FooterView createFooterView() {
            FooterView footer = createAdapter();
            return footer != null ? footer : super.createFooterView();
        }

        @Override
        public DataBindModel<T> createModel() {
            return getPresenter();
        }

        @Override
        @SuppressWarnings("unchecked")
        public DataBindable<T> createItemView(int index, T item, int type) {
            return LoadingWithModelListView.this.createItemView(index, item, type);
        }

        @Override
        public int getDirection() {
            return 0;
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return hasMoreData();
        }

        @Override
        public int getPageSizeOverride() {
            return getPageSize();
        }

        @Override
        public boolean isRefreshEnabled() {
            return false;
        }

        @Override
        public void setItems(ArrayList<T> items) {
            super.setItems(markTimeDisplay(items));
        }

        @Override
        public void handleData(ApiResponse<PageResult<T>> response, LoadType loadType) {
            super.handleData(response, loadType);
            showContent();
        }

        @Override
        public void handleEmpty(ApiResponse<PageResult<T>> response, LoadType loadType) {
            super.handleEmpty(response, loadType);
            if (loadType == LoadType.CachePage) {
                return;
            }
            if (getItemCount() < 1) {
                showEmpty();
            } else {
                showContent();
            }
        }

        @Override
        public void handleFailure(ApiResponse<PageResult<T>> response, LoadType loadType) {
            super.handleFailure(response, loadType);
            if (loadType == LoadType.CachePage) {
                return;
            }
            if (getItemCount() < 1) {
                showError();
            } else {
                showContent();
            }
        }
    }
}
