/*
 * Binds a paged grid to a DataBindModel. loadData and loadPage create the model lazily through
 * createModel, then pass it the shared callback. That callback's onSuccess sends each response to
 * handleEmpty, handleData or handleFailure according to its load type. The latest page is kept in
 * the page field so handleData can read its array. Subclasses supply createModel and may override
 * isReplaceOnFirstPage, shouldRefreshAfterLoad and shouldRefreshAfterCache to change how first and
 * cached pages are merged and whether the done callbacks fire.
 */
package com.cloud.habit.widget.adapterview.withmodel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.DataBindModel;
import unnamed.LoadType;
import unnamed.PageResult;
import unnamed.RequestCallback;

/**
 * 通过数据模型分页加载数据的GridView
 */
public abstract class MGridView<T> extends com.cloud.habit.widget.adapterview.MGridView<T> {
    /**
     * Created on the first load by createModel and reused afterwards; if createModel returns null,
     * both load paths throw.
     */
    public DataBindModel<T> model;
    /**
     * One callback object serves every request, so the load type it holds when a response arrives,
     * not the method that started the request, decides which branch runs.
     */
    public RequestCallback<PageResult<T>> callback = new RequestCallback<PageResult<T>>() {
        @Override
        public void onSuccess(ApiResponse<PageResult<T>> response) {
            page = response.data;
            // Pages served from cache count as successful whatever their status; live responses
            // must report result.success.
            boolean result = (loadType == LoadType.CachePage) ? true : (response.result.success);
            // A page whose array is null counts as a failure, not as an empty result.
            if (result && page != null && page.getArray() != null) {
                if (page.getArray().size() < 1) {
                    handleEmpty(response, loadType);
                } else {
                    handleData(response, loadType);
                }
            } else {
                handleFailure(response, loadType);
            }
        }

        @Override
        public void onFailure(ApiResponse<PageResult<T>> response) {
            handleFailure(response, loadType);
        }
    };
    /**
     * Overwritten by every successful response, even one that is then treated as a failure.
     */
    public PageResult<T> page;

    @Override
    public void loadData() {
        //正在加载时直接返回
        if (loading) {
            return;
        }
        super.loadData();
        if (model == null) {
            model = createModel();
        }

        if (model == null) {
            throw new RuntimeException("mModel is null");
        }
        // Every load started here is marked as a next page, so its data is added to the current
        // items instead of replacing them.
        if (callback != null)
            callback.setLoadType(LoadType.NextPage);
        model.load(callback);
    }

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract DataBindModel<T> createModel();

    /**
     * 请求服务器后，发现没有数据
     */
    public void handleEmpty(ApiResponse<PageResult<T>> response, LoadType loadType) {
        // Cached results do not end the load-more state; only network results do.
        if (loadType != LoadType.CachePage)
            onLoadMoreComplete(false);
        //如果是第一页，就要清空数据列表
        if (loadType == LoadType.FirstPage && isReplaceOnFirstPage()) {
            ArrayList<T> array = new ArrayList<T>();
            setItems(array);
        }
    }

    /**
     * 请求服务器后，发现拉取数据失败了
     */
    public void handleFailure(ApiResponse<PageResult<T>> response, LoadType loadType) {
        if (loadType != LoadType.CachePage)
            onLoadMoreFailure(false);
    }

    /**
     * 拉取数据后，处理数据的呈现
     */
    public void handleData(ApiResponse<PageResult<T>> response, LoadType loadType) {
        // Reads the page field that onSuccess has just set, so this method depends on being
        // reached from that callback.
        ArrayList<T> array = page.getArray();
        if (loadType != LoadType.CachePage)
            onLoadMoreComplete(true);
        if (loadType == LoadType.CachePage) {
            setItems(array);
            if (shouldRefreshAfterCache()) {
                if (getDirection() == 1) {
                    onDirectionalLoadDone();
                } else {
                    onLoadDone();
                }
            }
            // Cached data always replaces the whole list, whatever isReplaceOnFirstPage returns.
            return;
        } else if (loadType == LoadType.FirstPage) {
            if (isReplaceOnFirstPage()) {
                //全量替换
                setItems(array);
            } else {
                //合并到现有数据列表
                ArrayList<T> items = getItems();
                if (items == null) {
                    items = new ArrayList<>();
                }
                // With direction 1, a first page that is not a replacement goes in front of the
                // current items and later pages go behind; any other direction does the reverse.
                if (getDirection() == 1) {
                    items.addAll(0, array);
                } else {
                    items.addAll(array);
                }
                setItems(items);
            }

            if (shouldRefreshAfterLoad()) {
                if (getDirection() == 1) {
                    onDirectionalLoadDone();
                } else {
                    onLoadDone();
                }
            }
        } else {
            ArrayList<T> items = getItems();
            if (items == null) {
                items = new ArrayList<>();
            }
            if (getDirection() == 1) {
                items.addAll(array);
            } else {
                items.addAll(0, array);
            }
            setItems(items);
            // Prepending moves the old first item to index array.size(). Selecting that index
            // keeps it in view: for example, 20 new rows put the old top row at position 20.
            if (getDirection() != 1) {
                setSelection(array.size());
            }
        }
    }

    /**
     * 分页查询
     */
    public void loadPage(boolean clear) {
        //正在加载时直接返回
        if (loading) {
            return;
        }
        if (model == null) {
            model = createModel();
        }
        if (model == null) {
            throw new RuntimeException("mModel is null");
        }
        // Unlike loadData, this sets no load type and skips super.loadData; the type the callback
        // holds at response time picks the branch.
        model.refresh(clear, callback);
        setRefreshing(true);
    }

    /**
     * 第一页是一个简单替换
     */
    public boolean isReplaceOnFirstPage() {
        return true;
    }

    @Override
    public void refresh() {
        // A refresh always asks the model to clear.
        loadPage(true);
    }

    public boolean shouldRefreshAfterLoad() {
        return true;
    }

    public boolean shouldRefreshAfterCache() {
        return false;
    }
}
