/*
 * Shows one message and lets the user act on it. The message either arrives as a serialized entity
 * in the launching intent or is fetched by id, and bindMessage fills the views, reveals the action
 * buttons that match its optype and marks it read. Delete, confirm, accept and refuse each show
 * the loading view and send a request through one lazily created HabitApi, passing a callback
 * object built with this activity. Static forwarders take an activity argument and delegate to its
 * inherited toast and navigation helpers.
 */
package com.cloud.habit.app.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.app.activity.friend.UserInfoActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.AnswerReplyCallback;
import unnamed.BitmapUtils;
import unnamed.DelHabitCallback;
import unnamed.DeleteDetailCallback;
import unnamed.GetHabitByIdCallback;
import unnamed.HabitApi;
import unnamed.InviteMessageDao;
import unnamed.MessageBean;
import unnamed.StringUtils;
import unnamed.WalletApi2;

public class DetailActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public TextView tvdate;
    @ViewInject
    public TextView tvcontent;
    @ViewInject
    public View rlcontent;
    @ViewInject
    public Button btnsubmit;
    @ViewInject
    public Button btnaccept;
    @ViewInject
    public Button btnrefuse;

    /**
     * Used for the network fetch when no entity was passed; retryLoad overwrites it with the
     * entity's id when one was.
     */
    public String messageId;
    public MessageBean message;
    /**
     * Created on first use by whichever action runs first, then reused by all of them.
     */
    public HabitApi messageApi;
    public WalletApi2 replyApi;

    @Override
    public void handleIntent(Intent intent) {
        // Either extra may be missing; retryLoad decides which one is used.
        messageId = intent.getStringExtra("id");
        message = (MessageBean) intent.getSerializableExtra("entity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    public boolean useLoadingView() {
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
        titlebar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user accepts the confirmation dialog; deletion is
                // keyed by both the message id and its type.
                BitmapUtils.showConfirmDialog(DetailActivity.this, getString(R.string.message_delete_confirm), new View.OnClickListener() {
                    public void onClick(View v) {
                        if(messageApi == null){
                            messageApi = new HabitApi(DetailActivity.this);
                        }
                        showLoadingView();
                        messageApi.deleteMessage(message.id, message.type, new DeleteDetailCallback(DetailActivity.this));
                    }
                });
            }
        });
        rlcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only optype 3 messages navigate; tapping the content of any other type does
                // nothing.
                if(message.optype == 3){
                    Intent intent = new Intent(DetailActivity.this, UserInfoActivity.class);
                    intent.putExtra("id", message.userid);
                    startActivity(intent);
                }
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(messageApi == null){
                    messageApi = new HabitApi(DetailActivity.this);
                }
                showLoadingView();
                // Sends the message's amount with the confirmation; bindMessage shows this button
                // only for optype 1 with an amount above zero.
                messageApi.confirmMessage(message.id, message.amount, new AnswerReplyCallback(DetailActivity.this));
            }
        });
        btnaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept sends status 0 and refuse sends status 1, both through replyInvite.
                replyInvite(DetailActivity.this, 0);
            }
        });
        btnrefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyInvite(DetailActivity.this, 1);
            }
        });
    }

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }

    @Override
    public void retryLoad() {
        showLoadingView();
        if(message != null){
            messageId = message.id;
            bindMessage();
            showContentView();
        }else{
            if (messageApi == null){
                messageApi = new HabitApi(DetailActivity.this);
            }
            showLoadingView();
            messageApi.fetchMessageInfo(messageId, new GetHabitByIdCallback(DetailActivity.this));
        }
    }

    public final void bindMessage(){
        tvnick.setText(message.username);
        tvdate.setText(StringUtils.formatTime(message.time));
        tvcontent.setText(message.content);
        // Example: optype 1 with amount 0 shows no button, optype 1 with amount 5 shows submit,
        // and optype 2 shows accept and refuse; buttons are only made visible here, never hidden
        // again.
        if(message.optype == 1 && message.amount > 0){
            btnsubmit.setVisibility(View.VISIBLE);
        } else if(message.optype == 2){
            btnaccept.setVisibility(View.VISIBLE);
            btnrefuse.setVisibility(View.VISIBLE);
        }
        // Marking read happens on every bind, keyed by message type and id.
        InviteMessageDao inviteMessageDao = InviteMessageDao.getInstance();
        inviteMessageDao.markRead(message.type, message.id);
    }

    /**
     * Shared by the accept and refuse buttons; status goes both into the request and into
     * DelHabitCallback.
     */
    public static void replyInvite(DetailActivity activity, int status){
        if(activity.messageApi == null){
            activity.messageApi = new HabitApi(activity);
        }
        activity.showLoadingView();
        activity.messageApi.updateMessageStatus(activity.message.id, status, new DelHabitCallback(activity, status));
    }

    // Forwarders to the inherited helpers, used by the callbacks
    public static void showToast(DetailActivity activity, int resId) {
        activity.showToast(resId);
    }

    public static void openActivity(DetailActivity activity, Class cls) {
        activity.openActivity(cls);
    }

    public static void showToastText(DetailActivity activity, String text) {
        activity.showToast(text);
    }

    /**
     * showTip and showNotice end in the same showToast(resId) call as showToast.
     */
    public static void showTip(DetailActivity activity, int resId) {
        activity.showToast(resId);
    }

    public static void showNotice(DetailActivity activity, int resId) {
        activity.showToast(resId);
    }
}
