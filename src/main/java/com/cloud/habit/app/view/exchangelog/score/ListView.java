package com.cloud.habit.app.view.exchangelog.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.loading.BlankViewGrey;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.ScoreLogItem;
import unnamed.DataBindable;
import unnamed.PagedDataLoader;
import unnamed.ScoreLoader;
import unnamed.ResultListener;
import unnamed.ScoreExchangeLogItem;

public class ListView extends LoadingPullRefreshListView {

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DataBindable createItemHolder(int groupType, Object data, int position) {
        return createScoreAdapter();
    }

    @Override
    public View createEmptyView() {
        return new BlankViewGrey(context);
    }

    @Override
    public View createErrorView() {
        return new ErrorViewGrey(context);
    }

    public DataBindable createScoreAdapter() {
        return new ScoreExchangeLogItem(context);
    }

    @Override
    public PagedDataLoader<ScoreLogItem> getListPresenter() {
        ResultListener resultListener = null;
        if (context instanceof ResultListener) {
            resultListener = (ResultListener) context;
        }
        PagedDataLoader<ScoreLogItem> loader = new ScoreLoader(resultListener);
        return loader;
    }
}
