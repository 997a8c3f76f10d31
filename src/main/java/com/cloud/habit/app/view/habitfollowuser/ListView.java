/*
 * Lists the users who follow one habit. setFilter stores the habit's id both in the view and in
 * the lazily made FavorListRequest, and canLoad holds every load back until that id is set.
 */
package com.cloud.habit.app.view.habitfollowuser;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.Client;
import unnamed.DataBindable;
import unnamed.FavorItem;
import unnamed.FavorListRequest;
import unnamed.FollowUserItemView;
import unnamed.PagedDataLoader;
import unnamed.StringUtils;

/**
 * The users who follow one habit (setFilter: the habit's id), from FavorListRequest.
 */
public class ListView extends LoadingPullRefreshListView<FavorItem> {

    public FavorListRequest loader;
    public String habitId;

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(String habitId) {
        this.habitId = habitId;
        // Makes the loader if it does not exist yet, so the id can be written into it on the next
        // line.
        getListPresenter();
        loader.habitId = habitId;
        // An attached list reloads at once. Otherwise the id just waits in the loader for its next
        // load.
        if (isAttachedToWindow()) {
            reload();
        }
    }

    @Override
    public PagedDataLoader<FavorItem> getListPresenter() {
        if (loader == null) {
            // If the context is not a Client, the request gets a null host.
            loader = new FavorListRequest(context instanceof Client ? (Client) context : null);
        }
        return loader;
    }

    @Override
    public DataBindable<FavorItem> createItemHolder(int index, FavorItem item, int type) {
        return new FollowUserItemView(context);
    }

    /** Nothing loads before the habit is known. */
    @Override
    public boolean canLoad() {
        return !StringUtils.isEmpty(habitId);
    }
}
