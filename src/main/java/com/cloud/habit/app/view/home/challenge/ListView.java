/*
 * Lists the signed-in user's challenge habits through a ChallengeListLoader that is made on first
 * use. Every row shares itemClickListener, which opens SignActivity with the habit's id, except
 * for a habit whose status is 2.
 */
package com.cloud.habit.app.view.home.challenge;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.SignActivity;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.ChallengeItemView;
import unnamed.ChallengeListLoader;
import unnamed.DataBindable;
import unnamed.HabitInfo;
import unnamed.PagedDataLoader;
import unnamed.ResultListener;
import unnamed.ToastUtil;

/**
 * 我的挑战: the signed-in user's challenge habits, with the coins at stake. A tap opens the habit's
 * sign screen, as a habit of the home list does; a failed habit only says so.
 */
public class ListView extends LoadingPullRefreshListView<HabitInfo> {

    public ChallengeListLoader loader;

    public ListView(Context context) {
        super(context);
    }

    @Override
    public PagedDataLoader<HabitInfo> getListPresenter() {
        if (loader == null) {
            // A context that is not a ResultListener gives the loader a null host.
            loader = new ChallengeListLoader(context instanceof ResultListener ? (ResultListener) context : null);
        }
        return loader;
    }

    @Override
    public DataBindable<HabitInfo> createItemHolder(int index, HabitInfo item, int type) {
        ChallengeItemView view = new ChallengeItemView(context);
        view.setListener(itemClickListener);
        return view;
    }

    public interface OnChallengeItemClickListener {
        void onItemClick(View view, HabitInfo habit);
    }

    public OnChallengeItemClickListener itemClickListener = new OnChallengeItemClickListener() {
        @Override
        public void onItemClick(View view, HabitInfo habit) {
            // A habit with status 2 only shows the failed message, and no screen opens.
            if (habit.status == 2) {
                ToastUtil.show(R.string.sign_habit_hasfailed, Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(context, SignActivity.class);
            // Only the habit's id travels to the sign screen.
            intent.putExtra("id", habit.id);
            context.startActivity(intent);
        }
    };
}
