package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.app.view.sign.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.ApiResponse;
import unnamed.DateUtils;
import unnamed.HabitApi2;
import unnamed.HabitInfo;
import unnamed.HabitSignItem;
import unnamed.RequestCallback;
import unnamed.SignItem;

/**
 * 习惯签到: the days of one habit (extra "id"), from its first day to the end of its period, each
 * signed or not, with today to sign. The habit is loaded by id; a failed load shows the error
 * view, and a tap on it loads again.
 */
public class SignActivity extends LoadingActivity {
    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public ListView lstdata;

    public String habitId;
    public HabitInfo habit;
    public HabitApi2 habitApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
    }

    @Override
    public void handleIntent(Intent intent) {
        habitId = intent.getStringExtra("id");
    }

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void retryLoad() {
        showLoadingView();
        if (habitApi == null) {
            habitApi = new HabitApi2(this);
        }
        habitApi.getHabitById(habitId, new RequestCallback<HabitInfo>() {
            @Override
            public void onSuccess(ApiResponse<HabitInfo> response) {
                if (!response.result.success || response.data == null) {
                    if (!TextUtils.isEmpty(response.result.message)) {
                        showToast(response.result.message);
                    }
                    showErrorView();
                    return;
                }
                showHabit(response.data);
                showContentView();
            }

            @Override
            public void onFailure(ApiResponse<HabitInfo> response) {
                showErrorView();
            }
        });
    }

    /**
     * One SignItem per day of the period. Day n is the habit's first day plus n - 1; it is signed
     * when signdata holds a time on that day, and current when it is today.
     */
    public final void showHabit(HabitInfo info) {
        habit = info;
        titlebar.setTitle(info.name);

        long firstDay = DateUtils.getDayIndex(info.time);
        HashSet<Long> signedDays = new HashSet<Long>();
        if (!TextUtils.isEmpty(info.signdata)) {
            for (String time : info.signdata.split("&")) {
                if (!TextUtils.isEmpty(time)) {
                    signedDays.add(DateUtils.getDayIndex(Long.parseLong(time.trim())));
                }
            }
        }
        int today = HabitSignItem.getTodayIndex(info);

        ArrayList<SignItem> items = new ArrayList<SignItem>();
        for (int index = 1; index <= info.period; index++) {
            SignItem item = new SignItem();
            item.habit = info;
            item.index = index;
            item.current = index == today;
            item.signed = signedDays.contains(firstDay + index - 1);
            items.add(item);
        }
        lstdata.setItems(items);
    }
}
