package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.widget.adapterview.withmodel.MListView;
import com.cloud.habit.widget.pulltorefresh.PullToRefreshBase;
import com.cloud.habit.widget.pulltorefresh.adapterview.withmodel.PullToRefreshListView;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.DataBindModel;
import unnamed.DataBindable;
import unnamed.LoadType;
import unnamed.PageResult;
import unnamed.PagedDataLoader;

/**
 * Loading layout whose content is a pull-to-refresh list paged through the loader of
 * getListPresenter. The loading pane shows until the first page arrives, then the rows, the empty
 * pane (an empty first page) or the error pane (a failed first page); a tap on those retries.
 * Pulling the list down refreshes it (refreshData) and reaching its last row loads the next page
 * when canLoadMore allows it.
 */
public abstract class LoadingPullRefreshListView<T> extends LoadingLayout {

    /**
     * Assigned by createContentView while the LoadingLayout constructor runs; it has no
     * initializer, so that value is kept.
     */
    public ListContentView listView;

    public LoadingPullRefreshListView(Context context) {
        super(context);
    }

    public LoadingPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The loader of the pages; it may be created once and kept. */
    public abstract PagedDataLoader<T> getListPresenter();

    /** The row view of an item; type is the item's view type. */
    public abstract DataBindable<T> createItemHolder(int index, T item, int type);

    /** The swipe menu of a row; null rows have no menu. */
    public DataBindable<T> createMenuAdapter(int index, Object item, int type) {
        return null;
    }

    /** Whether reaching the last row loads the next page. */
    public boolean canLoadMore() {
        return true;
    }

    /** Whether anything may load now; false keeps the list as it is (e.g. no search keyword). */
    public boolean canLoad() {
        return true;
    }

    /** Rows of a full page; a shorter first page has no next one. */
    public int getPageSize() {
        return 15;
    }

    /** Whether a pull-down refreshes the list. */
    public boolean isRefreshEnabled() {
        return true;
    }

    /** Called once the list is built. */
    public void onListViewReady(MListView<T> listView) {
    }

    /** Called once the list is built, to add header rows. */
    public void addHeader(MListView<T> listView) {
    }

    /** A page came back empty: the empty pane for a first page with nothing to show. */
    public void handleEmpty(ApiResponse<PageResult<T>> response, LoadType loadType) {
        if (loadType == LoadType.FirstPage && getItemCount() < 1) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /** A page failed: the error pane when nothing is shown yet, otherwise a toast. */
    public void handleFailure(ApiResponse<PageResult<T>> response, LoadType loadType) {
        if (getItemCount() < 1) {
            showError();
        } else {
            showContent();
            // -2 is a network failure the request layer already told the user about.
            if (response == null || response.code != -2) {
                Toast.makeText(getContext(), R.string.get_data_err, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** A page with rows is shown. */
    public void onLoadFinished(ApiResponse<PageResult<T>> response, LoadType loadType) {
    }

    /** A first-page request ended, with rows, empty or failed. */
    public void onRefreshFinished(ApiResponse<PageResult<T>> response, LoadType loadType) {
    }

    /** The pull-down action: loads the first page again without the loading pane. */
    public void refreshData() {
        if (canLoad()) {
            listView.getRefreshableView().loadPage(false);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public View createContentView() {
        // This runs inside the super constructor, before this class's own fields are initialized.
        listView = new ListContentView(getContext());
        return listView;
    }

    /** Loads the first page again, with the loading pane. */
    public void reload() {
        if (!canLoad()) {
            showContent();
            return;
        }
        showLoading();
        listView.getRefreshableView().refresh();
    }

    @Override
    public void retry() {
        reload();
    }

    public ArrayList<T> getItems() {
        return listView != null ? listView.getRefreshableView().getItems() : null;
    }

    public void setItems(ArrayList<T> items) {
        listView.getRefreshableView().setItems(items);
    }

    public int getItemCount() {
        ArrayList<T> items = getItems();
        return items != null ? items.size() : 0;
    }

    /** Redraws the rows after their items changed in place. */
    public void notifyDataChanged() {
        listView.getRefreshableView().adapter.notifyDataSetChanged();
    }

    public class ListContentView extends PullToRefreshListView<T> {

        public ListContentView(Context context) {
            super(context);
            // The pull goes through refreshData, the hook subclasses may change.
            setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }

                @Override
                public boolean canRefresh() {
                    return getRefreshableView().isRefreshEnabled() && !getRefreshableView().isLoading();
                }
            });
        }

        @Override
        public MListView<T> createListView(Context context, AttributeSet attrs) {
            return new ContentList(context, attrs);
        }

        public class ContentList extends ModelListView {
            public Boolean menuProbe;

            public ContentList(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            @Override
            public void onInitViews() {
                super.onInitViews();
                setHorizontalScrollBarEnabled(false);
                setVerticalScrollBarEnabled(true);
                setDividerHeight(0);
                applyStyle();
                onListViewReady(this);
                addHeader(this);
            }

            @Override
            public DataBindModel<T> createModel() {
                return getListPresenter();
            }

            @Override
            public DataBindable<T> createItemView(int index, T item, int type) {
                return createItemHolder(index, item, type);
            }

            @Override
            public boolean isLoadMoreEnabled() {
                return canLoadMore();
            }

            /** Rows have a swipe menu when createMenuAdapter gives one. */
            @Override
            public boolean hasMenu() {
                if (menuProbe == null) {
                    menuProbe = createMenuAdapter(0, null, 0) != null;
                }
                return menuProbe;
            }

            @Override
            public DataBindable<T> createMenuView(int index, T item, int type) {
                return createMenuAdapter(index, item, type);
            }

            @Override
            public boolean isPullEnabledOverride() {
                return LoadingPullRefreshListView.this.isRefreshEnabled();
            }

            @Override
            public int getPageSizeOverride() {
                return getPageSize();
            }

            @Override
            public void loadData() {
                if (canLoad()) {
                    super.loadData();
                }
            }

            @Override
            public void handleData(ApiResponse<PageResult<T>> response, LoadType loadType) {
                super.handleData(response, loadType);
                showContent();
                onLoadFinished(response, loadType);
                if (loadType == LoadType.FirstPage) {
                    onRefreshFinished(response, loadType);
                }
            }

            @Override
            public void handleEmpty(ApiResponse<PageResult<T>> response, LoadType loadType) {
                super.handleEmpty(response, loadType);
                LoadingPullRefreshListView.this.handleEmpty(response, loadType);
                if (loadType == LoadType.FirstPage) {
                    onRefreshFinished(response, loadType);
                }
            }

            @Override
            public void handleFailure(ApiResponse<PageResult<T>> response, LoadType loadType) {
                super.handleFailure(response, loadType);
                if (loadType != LoadType.CachePage) {
                    LoadingPullRefreshListView.this.handleFailure(response, loadType);
                }
                if (loadType == LoadType.FirstPage) {
                    onRefreshFinished(response, loadType);
                }
            }
        }
    }
}
