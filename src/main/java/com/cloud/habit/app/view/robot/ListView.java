/*
 * Shows robot users in a loading pull-to-refresh list, where getListPresenter supplies a
 * RobotListLoader for the pages and createItemHolder supplies a RobotItemView for each row.
 */
package com.cloud.habit.app.view.robot;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.Client;
import unnamed.DataBindable;
import unnamed.PagedDataLoader;
import unnamed.RobotItemView;
import unnamed.RobotListLoader;
import unnamed.RobotUser;

public class ListView extends LoadingPullRefreshListView<RobotUser> {

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DataBindable createItemHolder(int index, RobotUser item, int type) {
        // Every row gets the same view kind, whatever its index, item or type.
        return createAdapter();
    }

    @Override
    public PagedDataLoader<RobotUser> getListPresenter() {
        // The loader gets the hosting Client only when the view's context is one, otherwise null;
        // each call constructs a new loader instead of reusing one.
        Context context = this.context;
        Client activity =context instanceof Client? ((Client) context):null;
        return new RobotListLoader(activity);
    }


    public DataBindable createAdapter() {
        RobotItemView simpleItemView = new RobotItemView(this.context);
        return simpleItemView;
    }
}
