package com.cloud.habit.app.view.followhabit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.loading.BlankViewGrey;
import com.cloud.habit.widget.loading.ErrorViewGrey;

import java.util.ArrayList;

import unnamed.DataBindable;
import unnamed.PagedDataLoader;
import unnamed.HabitInfo;
import unnamed.ResultListener;
import unnamed.HotHabitListProvider;
import unnamed.HabitFollowItemView;
import unnamed.FollowMenuView;

public class ListView extends com.cloud.habit.app.view.discovery.ListView {

    @Override
    public PagedDataLoader<HabitInfo> getListPresenter() {
        ResultListener resultListener = null;
        if (context instanceof ResultListener) {
            resultListener = (ResultListener) context;
        }
        HotHabitListProvider loader = new HotHabitListProvider(resultListener);
        loader.habitType = HabitInfo.FilterType.follow;
        return loader;
    }


    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataBindable createFollowMenu() {
        FollowMenuView view = new FollowMenuView(context);
        view.setMenuListener(commentListener);
        return view;
    }

    @Override
    public DataBindable createMenuAdapter(int groupType, Object data, int position) {
        return createFollowMenu();
    }

    @Override
    public DataBindable<HabitInfo> createItemHolder(int groupType, HabitInfo data, int position) {
        return new HabitFollowItemView(context);
    }

    @Override
    public void onFollowed(HabitInfo habit) {
        final ArrayList<HabitInfo> list = getItems();
        if (list != null) {
            boolean exists = false;
            for (int i = 0; i < list.size(); i++) {
                HabitInfo r = list.get(i);
                if (r.id.equals(habit.id)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                list.add(0, habit);
                setItems(list);
            }
        }
    }

    @Override
    public void onUnfollowed(HabitInfo habit) {
        final ArrayList<HabitInfo> list = getItems();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                HabitInfo r = list.get(i);
                if (r.id.equals(habit.id)) {
                    list.remove(i);
                    setItems(list);
                    break;
                }
            }
        }
    }

    @Override
    public View createEmptyView() {
        return new BlankViewGrey(context);
    }

    @Override
    public View createErrorView() {
        return new ErrorViewGrey(context);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }
}
