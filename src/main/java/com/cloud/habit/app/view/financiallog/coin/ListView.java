package com.cloud.habit.app.view.financiallog.coin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.loading.BlankViewGrey;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.CoinLog;
import unnamed.DataBindable;
import unnamed.FinancialCoinLoader;
import unnamed.PagedDataLoader;
import unnamed.ResultListener;
import unnamed.CoinLogItemView;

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
        return new CoinLogItemView(context);
    }

    @Override
    public PagedDataLoader<CoinLog> getListPresenter() {
        ResultListener resultListener = null;
        if (context instanceof ResultListener) {
            resultListener = (ResultListener) context;
        }
        PagedDataLoader<CoinLog> loader = new FinancialCoinLoader(resultListener);
        return loader;
    }
}
