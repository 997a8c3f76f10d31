/*
 * Searches users by keyword and shows the matches as SearchUserItemView rows. setKeyword records
 * the keyword, ensures the one cached UserSearchRequest exists, hands the keyword to it, and
 * triggers a reload only when that request's setKeyword returns true. canLoad blocks loading while
 * the keyword is empty. Grey blank and error views cover the empty and failed cases, and no action
 * button is shown.
 */
package com.cloud.habit.app.view.search.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.loading.BlankViewGrey;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.Client;
import unnamed.DataBindable;
import unnamed.PagedDataLoader;
import unnamed.SearchUserItemView;
import unnamed.StringUtils;
import unnamed.UserInfo;
import unnamed.UserSearchRequest;

/**
 * 搜索用户
 *
 */
public class ListView extends LoadingPullRefreshListView<UserInfo> {

    /**
     * Built on first use by getListPresenter and reused afterwards, so the keyword handed to it is
     * the one later page loads see.
     */
    public UserSearchRequest loader;
    // 搜索的关键字
    public String keyword;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Ensures loader is non-null before it is used on the next line.
        getListPresenter();
        if (loader.setKeyword(keyword)) {
            reload();
        }
    }

    @Override
    public PagedDataLoader<UserInfo> getListPresenter() {
        if (loader == null) {
            Context context = this.context;
            Client activity = context instanceof Client ? ((Client) context) : null;
            loader = new UserSearchRequest(activity);
        }
        return loader;
    }

    @Override
    public DataBindable createItemHolder(int index, UserInfo item, int type) {
        return createAdapter();
    }

    @Override
    public boolean showActionButton() {
        return false;
    }

    public DataBindable createAdapter() {
        // Each row gets its own new SearchUserItemView, whatever the item.
        SearchUserItemView lv = new SearchUserItemView(this.context);
        return lv;
    }

    @Override
    public View createEmptyView() {
        return new BlankViewGrey(this.context);
    }

    @Override
    public View createErrorView() {
        return new ErrorViewGrey(this.context);
    }

    @Override
    public boolean canLoad() {
        // The list may load only while keyword is non-empty according to StringUtils.isEmpty.
        return !StringUtils.isEmpty(keyword);
    }
}
