package com.cloud.habit.app.view.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.friend.ContactsActivity;
import com.cloud.habit.app.activity.friend.NewFriendActivity;
import com.cloud.habit.app.activity.message.MessageActivity;
import com.cloud.habit.app.view.chatlist.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MLayoutView;

import unnamed.InviteMessageDao;
import unnamed.ImManager;
import unnamed.MessageBean;

public class FriendView extends MLayoutView {
    @ViewInject
    public ListView lstdata;
    @ViewInject
    public TextView btncontacts;
    @ViewInject
    public TextView btnmsg;
    @ViewInject
    public TextView btnnewfriends;
    @ViewInject
    public TextView btnunreadmsg;
    @ViewInject
    public TextView btnunreadnewfriends;

    public BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.cloud.habit.ACTION_UNREAD_CHANGED".equals(intent.getAction())) {
                postOnUi(FriendView.this,new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cloud.habit.ACTION_UNREAD_CHANGED");
        Application.instance.registerLocalReceiver(unreadReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            Application.instance.unregisterLocalReceiver(unreadReceiver);
        } catch (Exception e) {
        }
    }

    public FriendView(Context context) {
        super(context);
    }

    public FriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void openMessage(FriendView view, Class activityClass) {
        view.startActivity(activityClass);
    }

    public static void postOnUi(FriendView view, Runnable runnable) {
        view.runOnUiThread(runnable);
    }

    public static void openContacts(FriendView view, Class activityClass) {
        view.startActivity(activityClass);
    }

    public static void openNewFriends(FriendView view, Class activityClass) {
        view.startActivity(activityClass);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_main_friend;
    }

    @Override
    public void render() {
        int msgCount = InviteMessageDao.getInstance().countMessages(MessageBean.MessageType.system.getValue());
        int sendCount = InviteMessageDao.getInstance().countMessages(MessageBean.MessageType.habit.getValue());
        int unreadMessagesCountTotal = msgCount + sendCount;
        if (unreadMessagesCountTotal > 0) {
            btnunreadmsg.setText(String.valueOf(unreadMessagesCountTotal));
            btnunreadmsg.setVisibility(View.VISIBLE);
        } else {
            btnunreadmsg.setVisibility(View.GONE);
        }
        int newFriendCount = ImManager.getInstance().getNewFriendCount();
        if (newFriendCount > 0) {
            btnunreadnewfriends.setText(String.valueOf(newFriendCount));
            btnunreadnewfriends.setVisibility(View.VISIBLE);
        }else{
            btnunreadnewfriends.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReady() {
        btnmsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openMessage(FriendView.this,MessageActivity.class);
            }
        });
        btncontacts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openContacts(FriendView.this,ContactsActivity.class);
            }
        });
        btnnewfriends.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewFriends(FriendView.this,NewFriendActivity.class);
            }
        });
    }

    public void refreshList() {
        lstdata.reload();
    }
}
