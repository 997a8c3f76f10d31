/*
 * Picker for the habit sort order. Each of three buttons returns a sort value to the calling
 * screen and closes it, while a tap on the root view closes without a choice.
 */
package com.cloud.habit.app.activity.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;

import unnamed.HabitInfo;

public class SortActivity extends BaseActivity {

    @ViewInject public View vwroot;
    @ViewInject public Button btnsort1;
    @ViewInject public Button btnsort2;
    @ViewInject public Button btnsort3;

    @Override
    public boolean hasExitAnimation() {
        return true;
    }

    @Override
    public void bindListeners(){

        // No result is set on this path, so the caller receives the standard cancelled result with
        // no data.
        vwroot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The buttons map in order to newest, hot and best.
        btnsort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSort(HabitInfo.SortType.newest);
            }
        });

        btnsort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSort(HabitInfo.SortType.hot);
            }
        });

        btnsort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSort(HabitInfo.SortType.best);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sort);

    }

    /**
     * Puts sort.getValue() under the "sort" extra with RESULT_OK before finishing. For example,
     * the second button sends the value of HabitInfo.SortType.hot.
     */
    public void finishWithSort(HabitInfo.SortType sort) {
        Intent ret = new Intent();
        ret.putExtra("sort", sort.getValue());
        setResult(Activity.RESULT_OK, ret);

        finish();
    }

}
