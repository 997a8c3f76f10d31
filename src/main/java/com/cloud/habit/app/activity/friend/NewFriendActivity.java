package com.cloud.habit.app.activity.friend;

import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.app.view.newfriend.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

/**
 * The friend requests not yet answered (the friends tab's "new friends"): each may be accepted
 * (the user is followed back and becomes a friend) or ignored.
 */
public class NewFriendActivity extends BaseActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public ListView lstdata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfriend);
    }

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
}
