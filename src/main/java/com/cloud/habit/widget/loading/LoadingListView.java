/*
 * Shows a paged list inside a LoadingLayout. The content pane is a ListContentView whose overrides
 * forward to the overridable hooks declared here. On attach, the base logic may call retry, which
 * refreshes the list, and then the list's loadOnAttach always runs. onRefreshed fires after every
 * refresh, including retry and reloadFirstPage. Incoming batches pass through filterItems before
 * the list appends them.
 */
package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.cloud.habit.widget.adapterview.MListView;

import java.util.ArrayList;

import unnamed.DataBindable;

public abstract class LoadingListView<T> extends LoadingLayout {

    /**
     * Assigned by createContentView during the LoadingLayout constructor, before this class's
     * constructor body runs.
     */
    public LoadingListView<T>.ListContentView listView;


    public LoadingListView(Context context) {
        super(context);
    }

    public LoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public View createContentView() {
        listView = new ListContentView(getContext());
        return listView;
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
        // Returned to the list as getSpacing.
        return 1;
    }

    /**
     * 获得顶部缩进像素大小。
     *
     * @return 缩进像素大小。
     */
    public int getPageStart() {
        // Returned to the list as getEmptyCount, for every item type and row.
        return 0;
    }

    public int getErrorMessageRes() {
        // Passed to the list through getErrorMessageResOverride.
        return 0;
    }

    /**
     * 获取插值器。
     *
     * @return 插值器。
     */
    public Interpolator getInterpolator() {
        return null;
    }

    /**
     * 创建附加子项。
     *
     * @param itemType 子项类型。
     * @param item     当前对象。
     * @param row      行索引。
     * @return 模型视图。
     */
    public DataBindable<T> createExtraItemModel(int itemType, T item, int row) {
        return null;
    }

    /**
     * 创建子项。
     *
     * @param itemType 子项类型。
     * @param item     当前对象。
     * @param row      行索引。
     * @return 模型视图。
     */
    public DataBindable<T> createItemModel(int itemType, T item, int row) {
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
     * 过滤数据项。
     *
     * @param data 数据。
     */
    public ArrayList<T> filterItems(ArrayList<T> data) {
        return data;
    }

    /**
     * 获取插值器。
     *
     * @return 插值器。
     */
    public Interpolator getDividerInterpolator() {
        return null;
    }

    /**
     * 当列表控件配置完成时执行。
     */
    public void onListViewReady(MListView<T> listView) {
    }

    public void onRefreshed() {
    }

    @Override
    public void onAttachedLoad() {
        // super may call retry, which refreshes the list when state is 1, or 5 with shouldReload.
        // listView.loadOnAttach is then called on every attach, regardless of that outcome.
        super.onAttachedLoad();
        if (listView != null) {
            listView.loadOnAttach();
        }
    }

    @Override
    public void retry() {
        // Runs when the blank or error pane is tapped and from onAttachedLoad; through
        // ListContentView.refresh it also fires onRefreshed.
        listView.refresh();
    }

    /**
     * 重新加载第一页。
     */
    public void reloadFirstPage() {
        listView.refresh();
    }

    /**
     * 添加数据。
     *
     * @param data 数据。
     */
    public void addItems(ArrayList<T> data) {
        if (listView != null) {
            // Goes through ListContentView.addItems, so filterItems is applied here as well.
            listView.addItems(data);
        }
    }

    /**
     * 重新加载
     */
    public void retryLoad() {
        listView.reload();
    }

    public class ListContentView extends MListView<T> {

        public ListContentView(Context context) {
            super(context);
        }

        @Override
        public void onInitViews() {
            super.onInitViews();
            setDividerHeight(0);
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(true);
            applyStyle();
            // Called last, after zero divider height, the scroll bar settings and applyStyle, so
            // changes made in onListViewReady take precedence.
            onListViewReady(this);
        }

        @Override
        public boolean isPullEnabledOverride() {
            return isPullEnabled();
        }

        @Override
        public boolean isFooterEnabledOverride(int itemType) {
            // The itemType argument is ignored; one setting applies to every type.
            return isFooterEnabled();
        }

        @Override
        public void addItems(ArrayList<T> data) {
            super.addItems(filterItems(data));
        }

        @Override
        public int getEmptyCount(int itemType, T item, int row) {
            return getPageStart();
        }

        @Override
        public boolean isHeaderEnabledOverride() {
            return isHeaderEnabled();
        }

        @Override
        public DataBindable<T> createItemView(int itemType, T item, int row) {
            return createItemModel(itemType, item, row);
        }

        @Override
        public boolean isEmptyViewEnabledOverride() {
            return isEmptyViewEnabled();
        }

        @Override
        public int getErrorMessageResOverride() {
            return getErrorMessageRes();
        }

        @Override
        public void onDataChanged(boolean hasData) {
            super.onDataChanged(hasData);
            if (hasData) {
                // When hasData is true but the list holds no items, the loading pane is shown.
                if (getItemCount() < 1) {
                    showLoading();
                }
            }
        }

        @Override
        public DataBindable<T> createExtraItemView(int itemType, T item, int row) {
            return LoadingListView.this.createExtraItemModel(itemType, item, row);
        }

        @Override
        public int getPageSizeOverride() {
            return getPageSize();
        }

        @Override
        public int getSpacing() {
            return getRowCount();
        }

        @Override
        public void refresh() {
            super.refresh();
            // onRefreshed runs after the list's own refresh has returned.
            onRefreshed();
        }

        @Override
        public Interpolator getDividerInterpolatorOverride() {
            return getDividerInterpolator();
        }

        @Override
        public Interpolator getInterpolatorOverride() {
            return getInterpolator();
        }

    }
}
