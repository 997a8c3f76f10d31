/*
 * Shows the unread counts of habit and system messages as badges and opens the list of either
 * type. The counts come from InviteMessageDao by type value: showCounts reads both, and showCount
 * sets each badge. They refresh on each onResume and, while the activity exists, whenever a local
 * broadcast reports that the unread counts changed. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.cloud.habit.app.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.InviteMessageDao;
import unnamed.MessageBean;

/**
 * The message center: the habit messages and the system messages, each with its count of unread
 * messages; a tap lists the messages of that type (ListActivity with "type").
 */
public class MessageActivity extends BaseActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public View rlhabitmsg;
    @ViewInject
    public TextView tvhabitunread;
    @ViewInject
    public View rlsysmsg;
    @ViewInject
    public TextView tvsysunread;

    public BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // showCounts touches views, so it runs through runOnUiThread whatever thread delivers
            // the broadcast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCounts();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Registered for the activity's whole life, not only while it is visible, so counts that
        // change while another screen is on top still update the badges.
        Application.instance.registerLocalReceiver(unreadReceiver, new IntentFilter("com.cloud.habit.ACTION_UNREAD_CHANGED"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate so the receiver does not outlive
        // the activity.
        Application.instance.unregisterLocalReceiver(unreadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading again on each resume also picks up counts that changed while the screen was
        // away, e.g. in the list opened by openList.
        showCounts();
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    public void showCounts() {
        // Each count is the DAO's figure for that MessageType's value; both badges refresh
        // together.
        showCount(tvhabitunread, InviteMessageDao.getInstance().countMessages(MessageBean.MessageType.habit.getValue()));
        showCount(tvsysunread, InviteMessageDao.getInstance().countMessages(MessageBean.MessageType.system.getValue()));
    }

    /** A count of 0 hides its badge. */
    public static void showCount(TextView badge, int count) {
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void openList(MessageBean.MessageType type) {
        Intent intent = new Intent(this, ListActivity.class);
        // The list screen gets the type's int value, not the enum itself.
        intent.putExtra("type", type.getValue());
        startActivity(intent);
    }

    @Override
    public void bindListeners() {
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlhabitmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList(MessageBean.MessageType.habit);
            }
        });
        rlsysmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList(MessageBean.MessageType.system);
            }
        });
    }
}
