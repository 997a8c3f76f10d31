/*
 * Shows a list for one user, whose id arrives as the intent extra "id". handleIntent stores the
 * id, initData passes it to the list as its filter, and the title bar's left button finishes the
 * screen.
 */
package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.app.view.habitfollowuser.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

public class FollowUserActivity extends BaseActivity {
    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public ListView lstdata;

    public String userId;

    @Override
    public void handleIntent(Intent data) {
        this.userId = data.getStringExtra("id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haibt_followuser);
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the "id" extra is missing, and that null reaches
        // setFilter unchanged.
        lstdata.setFilter(userId);
    }

    @Override
    public void bindListeners() {
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowUserActivity.this.finish();
            }
        });
    }
}
