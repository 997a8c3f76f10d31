package com.cloud.habit.app.activity;

import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

/**
 * 机器人(测试)账号列表, opened from the login screen's logo for request 1011. The list
 * (robot.ListView) loads by itself; a tapped row returns its RobotUser as "entity" with RESULT_OK
 * (RobotItemView). The title bar's left button closes the list with nothing picked.
 */
public class RobotActivity extends BaseActivity {

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @ViewInject
    public TitleBar titlebar;

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void bindListeners() {
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot);
    }
}
