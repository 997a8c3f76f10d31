/*
 * Shows a paged, pull-to-refresh grid inside a LoadingLayout. It switches between the loading,
 * content, blank and error panes as pages arrive. The outer class exposes overridable hooks with
 * defaults, and subclasses must implement only createLoader. The inner GridContentCallback
 * forwards each grid override to those hooks and turns loader results into pane changes. Data
 * shows content; an empty or failed first page with no items shows the blank or error pane. Other
 * failures raise a toast.
 */
package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.widget.adapterview.withmodel.MGridView;
import com.cloud.habit.widget.pulltorefresh.adapterview.withmodel.PullToRefreshGridView;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.DataBindable;
import unnamed.LoadType;
import unnamed.PageResult;
import unnamed.PagedDataLoader;

public abstract class LoadingGridView<T> extends LoadingLayout {
    /**
     * Assigned by createContentView, which runs inside the LoadingLayout constructor before this
     * class's constructor body. Giving this field an initializer would overwrite that reference
     * with the initializer's value.
     */
    public LoadingGridView<T>.GridContentView gridView;

    public LoadingGridView(Context context) {
        super(context);
    }

    public LoadingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获得列数，默认为1，不分列。
     *
     * @return 列数。
     */
    public int getColumnCount() {
        // Returned to the grid through GridContentView.getColumns.
        return 1;
    }

    /**
     * 获得顶部缩进像素大小。
     *
     * @return 缩进像素大小。
     */
    public int getPageStart() {
        // Feeds GridContentCallback.getTopOffset.
        return 0;
    }

    /**
     * 获得单页大小。
     *
     * @return 单页大小。
     */
    public int getPageSize() {
        return 1;
    }

    /**
     * 获得行间距大小。
     *
     * @return 行间距大小。
     */
    public int getRowCount() {
        // Feeds GridContentCallback.getSpacing.
        return 1;
    }

    /**
     * 创建加载器。
     *
     * @return 加载器。
     */
    public abstract PagedDataLoader<T> createLoader();

    /**
     * 创建子项。
     *
     * @param itemType 子项类型。
     * @param item     当前对象。
     * @param row      行索引。
     * @return 模型视图。
     */
    public DataBindable<T> createItemModel(int itemType, T item, int row) {
        // Returned to the grid through createItemView, so subclasses override this to supply each
        // cell's bound view.
        return null;
    }

    /**
     * 获得是否允许下拉加载。
     *
     * @return 是否允许。
     */
    public boolean isPullEnabled() {
        return true;
    }

    /**
     * 获得是否允许底部加载。
     *
     * @return 是否允许。
     */
    public boolean isFooterEnabled() {
        return true;
    }

    /**
     * 获得是否允许头部加载。
     *
     * @return 是否允许。
     */
    public boolean isHeaderEnabled() {
        return true;
    }

    /**
     * 显示空提示。
     *
     * @return 是否允许。
     */
    public boolean isEmptyViewEnabled() {
        return false;
    }

    /**
     * 获得对应块数。
     *
     * @return 块数。
     */
    public int getHeaderCount() {
        // Returned by getEmptyCount for every item type and row, since that override ignores its
        // arguments.
        return 0;
    }

    /**
     * 过滤数据项。
     *
     * @param data 数据。
     */
    public ArrayList<T> filterItems(ArrayList<T> data) {
        // Applied to each batch before GridContentCallback.addItems appends it, so removing items
        // here keeps them out of the grid.
        return data;
    }

    /**
     * 获得错误消息提示。
     *
     * @return 错误消息提示。
     */
    public int getErrorMessageRes() {
        // handleFailure shows this string as a toast only when it is greater than 0, so returning
        // 0 suppresses the message.
        return R.string.get_data_err;
    }

    /**
     * 当列表控件配置完成时执行。
     */
    public void onGridViewReady(MGridView<T> gridView) {
    }

    public void onRefreshed() {
    }

    @Override
    public int getContentLayoutId() {
        // Returning 0 makes LoadingLayout.inflateViews skip layout inflation and call
        // createContentView instead.
        return 0;
    }

    @Override
    public View createContentView() {
        gridView = new GridContentView(getContext());
        return gridView;
    }

    @Override
    public void onAttachedLoad() {
        // Replaces the base logic completely. isAutoLoad, shouldReload and state are not consulted
        // here, and the grid's loadOnAttach decides whether to load.
        gridView.getRefreshableView().loadOnAttach();
    }

    @Override
    public void retry() {
        // Called when the blank or error pane is tapped (see LoadingLayout.bindRetryListeners). It
        // restarts loading from the grid's refresh.
        gridView.getRefreshableView().refresh();
    }

    /**
     * 重新加载第一页。
     */
    public void reloadFirstPage() {
        gridView.getRefreshableView().refresh();
    }

    /**
     * 获得所有数据。
     *
     * @return 数据。
     */
    public ArrayList<T> getItems() {
        // Returns null only while gridView is unset, which happens if a subclass overrides
        // createContentView without assigning it.
        if (gridView != null) {
            return gridView.getRefreshableView().getItems();
        }
        return null;
    }

    public class GridContentView extends PullToRefreshGridView<T> {

        public GridContentView(Context context) {
            super(context);
        }

        @Override
        public MGridView<T> createGridView(Context context, AttributeSet attrs) {
            // Building the inner grid through GridContentCallback is what routes all of the outer
            // hooks into the grid.
            return new GridContentCallback(context, attrs);
        }

        @Override
        public int getColumns() {
            return getColumnCount();
        }


        /**
         * 内容回调
         */
        public class GridContentCallback extends ModelGridView {

            public GridContentCallback(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            @Override
            public int getEmptyCount(int itemType, T item, int row) {
                return getHeaderCount();
            }

            @Override
            public void addItems(ArrayList<T> data) {
                super.addItems(filterItems(data));
            }

            @Override
            public boolean isPullEnabledOverride() {
                return isPullEnabled();
            }

            @Override
            public boolean isHeaderEnabledOverride() {
                return isHeaderEnabled();
            }

            @Override
            public int getSpacing() {
                return getRowCount();
            }

            @Override
            public int getPageSizeOverride() {
                return getPageSize();
            }

            @Override
            public int getTopOffset() {
                return getPageStart();
            }

            @Override
            public boolean isFooterEnabledOverride() {
                return isFooterEnabled();
            }

            @Override
            public boolean isEmptyViewEnabledOverride() {
                return isEmptyViewEnabled();
            }

            @Override
            public DataBindable<T> createItemView(int itemType, T item, int row) {
                return createItemModel(itemType, item, row);
            }

            @Override
            public PagedDataLoader<T> createModel() {
                return createLoader();
            }

            @Override
            public void handleEmpty(ApiResponse<PageResult<T>> response, LoadType loadType) {
                super.handleEmpty(response, loadType);
                // The blank pane appears only when the first page comes back empty and no items
                // are held. An empty later page leaves the current pane as it is.
                if (loadType == LoadType.FirstPage && getItemCount() < 1) {
                    showEmpty();
                }
            }

            @Override
            public void handleData(ApiResponse<PageResult<T>> response, LoadType loadType) {
                super.handleData(response, loadType);
                // Any response with data hides the loading, blank and error panes and shows the
                // grid.
                showContent();
            }

            @Override
            public void onDataChanged(boolean hasData) {
                super.onDataChanged(hasData);
                if (hasData) {
                    // When hasData is true but the grid holds no items, the loading pane is shown.
                    if (getItemCount() < 1) {
                        showLoading();
                    }
                }
            }

            @Override
            public void handleFailure(ApiResponse<PageResult<T>> response,
                                        LoadType loadType) {
                super.handleFailure(response, loadType);
                // A first-page failure with no items shows the error pane, which retries on tap.
                // Any other failure keeps the current pane and shows a toast, except for responses
                // with code -2, which produce none.
                if (loadType == LoadType.FirstPage && getItemCount() < 1) {
                    showError();
                } else if (response.code != -2) {
                    int errTxt = getErrorMessageRes();
                    if (errTxt > 0) {
                        // The application context is used instead of this view's context.
                        Toast.makeText(Application.instance, errTxt, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onInitViews() {
                super.onInitViews();
                setHorizontalScrollBarEnabled(false);
                setVerticalScrollBarEnabled(true);
                applyStyle();
                // Runs after the scroll bar settings and applyStyle, so anything the subclass sets
                // in onGridViewReady takes precedence.
                onGridViewReady(this);
            }

            @Override
            public void onScrollStateChanged(boolean scrollUp) {
                super.onScrollStateChanged(scrollUp);
                // onRefreshed fires on every scroll state change, whatever the direction.
                onRefreshed();
            }

        }

    }
}
