/*
 * Lists money log entries as TradeLogItemView rows in a loading pull-to-refresh list fed by
 * MoneyLogListProvider, with grey blank and error views for the empty and failed states.
 */
package com.cloud.habit.app.view.tradelog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.loading.BlankViewGrey;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.Client;
import unnamed.DataBindable;
import unnamed.MoneyLog;
import unnamed.MoneyLogListProvider;
import unnamed.PagedDataLoader;
import unnamed.TradeLogItemView;

public class ListView extends LoadingPullRefreshListView<MoneyLog> {

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DataBindable createItemHolder(int index, MoneyLog item, int type) {
        // The same row view kind is used for every entry.
        return createAdapter();
    }

    @Override
    public PagedDataLoader<MoneyLog> getListPresenter() {
        Context context = this.context;
        // The provider receives the context as a Client only when it is one, else null; each call
        // constructs a new provider.
        Client activity =context instanceof Client? ((Client) context):null;
        return new MoneyLogListProvider(activity);
    }


    public DataBindable createAdapter() {
        TradeLogItemView simpleItemView = new TradeLogItemView(this.context);
        return simpleItemView;
    }

    @Override
    public View createEmptyView() {
        return new BlankViewGrey(this.context);
    }

    @Override
    public View createErrorView() {
        return new ErrorViewGrey(this.context);
    }
}
