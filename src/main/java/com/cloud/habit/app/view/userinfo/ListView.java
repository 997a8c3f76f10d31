/*
 * Shows one user's habits under a ListHeader holding that user's profile. onListViewReady creates
 * the header and attaches it. setUser, which needs that header, binds it and points the cached
 * HabitListLoader at the user before reloading. Pull-to-refresh and the action button are off, and
 * showLoading shows the content rather than a loading view, so the header stays visible.
 */
package com.cloud.habit.app.view.userinfo;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.widget.adapterview.withmodel.MListView;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.ApiResponse;
import unnamed.Client;
import unnamed.DataBindable;
import unnamed.HabitInfo;
import unnamed.HabitListLoader;
import unnamed.LoadType;
import unnamed.PagedDataLoader;
import unnamed.UserHabitItemView;
import unnamed.UserInfo;

public class ListView extends LoadingPullRefreshListView<HabitInfo> {

    /**
     * Created lazily by getListPresenter and reused, so the user set in setUser is the one later
     * page loads see.
     */
    public HabitListLoader dataSource;
    public UserInfo user;
    public ListHeader headerView;

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the user in the header, ensures dataSource exists, hands it the user, then reloads so
     * the first page loads for this user.
     */
    public void setUser(UserInfo user) {
        this.user = user;
        // headerView must already exist, so setUser is only valid after onListViewReady has run.
        headerView.bind(user);
        getListPresenter();
        dataSource.user = this.user;
        reload();
    }

    @Override
    public void onListViewReady(MListView listView) {
        // Keeps an existing header if the list view is set up again, so only one ListHeader
        // instance is created.
        if (headerView == null) {
            headerView = new ListHeader(context);
        }
        listView.addHeaderView(headerView);
    }

    @Override
    public void handleEmpty(ApiResponse response, LoadType loadType) {
        // An empty first page still rebinds the header, so the profile shows even when the user
        // has no habits.
        if (loadType == LoadType.FirstPage) {
            headerView.bind(user);
        }
    }

    @Override
    public void handleFailure(ApiResponse response, LoadType loadType) {
        // A failed first page also rebinds the header with the stored user, so the profile is not
        // lost when the habit list fails to load.
        if (loadType == LoadType.FirstPage) {
            headerView.bind(user);
        }
    }

    @Override
    public DataBindable createItemHolder(int index, HabitInfo item, int type) {
        return createAdapter();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean showActionButton() {
        return false;
    }

    @Override
    public PagedDataLoader<HabitInfo> getListPresenter() {
        if (dataSource == null) {
            Context context = this.context;
            Client activity = context instanceof Client ? ((Client) context) : null;
            dataSource = new HabitListLoader(activity);
        }
        return dataSource;
    }

    public DataBindable createAdapter() {
        UserHabitItemView p = new UserHabitItemView(context);
        return p;
    }

    @Override
    public void showLoading() {
        super.showContent();
    }
}
