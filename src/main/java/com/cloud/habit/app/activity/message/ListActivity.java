/*
 * Lists messages of one type chosen by the launching intent, titles the screen with that type and
 * marks every message of that type read once its data is initialised. When a screen started with
 * request code 1005 returns OK with a message id, it refreshes that item in the list. A back press
 * first closes an open dialog before leaving.
 */
package com.cloud.habit.app.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.app.view.message.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.BitmapUtils;
import unnamed.InviteMessageDao;
import unnamed.MessageBean;
import unnamed.StringUtils;

public class ListActivity extends BaseActivity {

    @ViewInject
    public TitleBar titlebar;

    @ViewInject
    public  ListView lstdata;

    /**
     * Stored by handleIntent and read by initData.
     */
    public MessageBean.MessageType messageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing "type" extra falls back to 1 before fromValue maps it to a MessageType.
        int t = intent.getIntExtra("type", 1);
        messageType = MessageBean.MessageType.fromValue(t);
    }

    @Override
    public void initData() {
        lstdata.setMessageType(messageType);
        titlebar.setTitle(messageType.toString());
        InviteMessageDao inviteMessageDao = InviteMessageDao.getInstance();
        // The whole type is marked read on opening, whichever items are later viewed.
        inviteMessageDao.markAllRead(messageType.getValue());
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // Back first closes an open dialog if consumeBackPress reports one. Only when none
            // was closed does the default handling run.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && BitmapUtils.consumeBackPress() == true) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1000 + 5 is request code 1005; a canceled result or an empty id leaves the list
        // untouched.
        if(requestCode == 1000 + 5){
            if(resultCode == Activity.RESULT_OK){
                String id = intent.getStringExtra("id");
                if(!StringUtils.isEmpty(id)){
                    lstdata.updateItem(id);
                }
            }
        }
    }
}
