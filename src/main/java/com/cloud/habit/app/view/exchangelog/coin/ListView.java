package com.cloud.habit.app.view.exchangelog.coin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.loading.BlankViewGrey;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.CoinLogEntry;
import unnamed.DataBindable;
import unnamed.ExchangeLogList;
import unnamed.PagedDataLoader;
import unnamed.ResultListener;
import unnamed.CoinExchangeLogItemView;

public class ListView extends LoadingPullRefreshListView {

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DataBindable createItemHolder(int groupType, Object data, int position) {
        return createCoinAdapter();
    }

    @Override
    public View createEmptyView() {
        return new BlankViewGrey(context);
    }

    @Override
    public View createErrorView() {
        return new ErrorViewGrey(context);
    }

    public DataBindable createCoinAdapter() {
        return new CoinExchangeLogItemView(context);
    }

    @Override
    public PagedDataLoader<CoinLogEntry> getListPresenter() {
        ResultListener resultListener = null;
        if (context instanceof ResultListener) {
            resultListener = (ResultListener) context;
        }
        PagedDataLoader<CoinLogEntry> loader = new ExchangeLogList(resultListener);
        return loader;
    }
}
