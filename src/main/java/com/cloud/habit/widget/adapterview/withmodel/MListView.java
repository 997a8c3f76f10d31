/*
 * Binds a paged list to a DataBindModel. The model is created lazily through createModel, and one
 * shared callback routes every response to handleEmpty, handleData or handleFailure by its load
 * type. A response counts as usable only when it is successful (cached responses always are) and
 * its page array is not null. The last page is stored in the page field for handleData. Subclasses
 * may override the first-page replacement and refresh-after hooks to merge rather than replace
 * data or to skip the done callbacks.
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

public abstract class MListView<T> extends com.cloud.habit.widget.adapterview.MListView<T> {
    /**
     * Built once by createModel and kept; a null result makes loadData and loadPage throw.
     */
    public DataBindModel<T> model;
    public PageResult<T> page;
    /**
     * Shared by every request; the load type it carries when the response arrives selects empty,
     * data or failure handling.
     */
    public RequestCallback<PageResult<T>> callback = new RequestCallback<PageResult<T>>() {
        @Override
        public void onSuccess(ApiResponse<PageResult<T>> response) {
            page = response.data;

            // Cached pages skip the status check; live responses need result.success.
            boolean result = (this.loadType == LoadType.CachePage) ? true : (response.result.success);
            // A null array is handled as a failure, while an empty array is handled as no data.
            if (result && page != null && page.getArray() != null) {
                if (page.getArray().size() < 1) {
                    handleEmpty(response, this.loadType);
                } else {
                    handleData(response, this.loadType);
                }
            } else {
                handleFailure(response, this.loadType);
            }
        }

        @Override
        public void onFailure(ApiResponse<PageResult<T>> response) {
            handleFailure(response, this.loadType);
        }
    };

    @Override
    public void loadData() {
        //正在加载时直接返回
        if (loading)
            return;
        super.loadData();
        if (model == null) {
            model = createModel();
        }
        if (model == null) {
            throw new RuntimeException("mModel is null");
        }
        // Marks this request as a next page, so handleData adds the results to the existing items.
        if (callback != null)
            callback.setLoadType(LoadType.NextPage);
        model.load(callback);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract DataBindModel<T> createModel();

    /**
     * 请求服务器后，发现没有数据
     */
    public void handleEmpty(ApiResponse<PageResult<T>> response, LoadType loadType) {
        // Only network results end the load-more state; cached ones leave it untouched.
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
        // Depends on the page field that onSuccess set just before the call.
        ArrayList<T> array = page.getArray();

        if (loadType != LoadType.CachePage)
            onLoadMoreComplete(true);
        // Cached data always replaces the list, even when isReplaceOnFirstPage returns false.
        if (loadType == LoadType.CachePage) {
            //强制全量替换
            setItems(array);
            if (shouldRefreshAfterCache()) {
                if (getDirection() == 1) {
                    onDirectionalLoadDone();
                } else {
                    onLoadDone();
                }
            }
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
                // Direction 1 puts a merged first page at the front and later pages at the end;
                // other directions reverse both.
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
            // After prepending, the item that was first now sits at index array.size(). Selecting
            // it keeps the user's place: 15 new rows put the old first row at 15.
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
        // No load type is set here; the callback's current type decides how the result is shown.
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
        // A refresh always passes clear as true.
        loadPage(true);
    }


    public boolean shouldRefreshAfterCache() {
        return false;
    }

    public boolean shouldRefreshAfterLoad() {
        return true;
    }
}
