/*
 * Shows the IM conversations that hold a last message, newest first, each as a
 * ChatConversationItem. onRefreshed rebuilds the whole list from the IM client's conversation map,
 * so there is no paging, header or footer. Deleting from a row runs deleteCallback, which removes
 * the conversation, broadcasts the unread change and reloads. chatReceiver is registered on attach
 * and removed on detach, and it reloads on the UI thread whenever either broadcast arrives.
 */
package com.cloud.habit.app.view.chatlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import com.cloud.habit.Application;
import com.cloud.habit.widget.loading.LoadingListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.ChatConversationItem;
import unnamed.DataBindable;

/**
 * The user's chats (the IM's conversations that hold a message), the latest first. A row opens
 * its chat; a long press offers to delete it. The list follows new messages and read changes
 * (ACTION_CHATMSG_CHANGED, ACTION_UNREAD_CHANGED) while it is attached.
 */
public class ListView extends LoadingListView<EMConversation> {

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A row's menu action: the conversation is to go. */
    public interface InviteActionCallback {
        void onRejectInvite(EMConversation conversation);
    }

    /**
     * Every row shares this callback, and it is the only implementation shown. It deletes the
     * conversation and then refreshes the list.
     */
    public InviteActionCallback deleteCallback = new InviteActionCallback() {
        @Override
        public void onRejectInvite(EMConversation conversation) {
            // Messages are marked read before the deletion, and the broadcast then tells unread
            // counters elsewhere to update.
            conversation.markAllMessagesAsRead();
            // With true, the IM SDK also removes the conversation's stored messages.
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
            Application.instance.sendLocalBroadcast(new Intent("com.cloud.habit.ACTION_UNREAD_CHANGED"));
            reload();
        }
    };

    @Override
    public DataBindable<EMConversation> createItemModel(int itemType, EMConversation item, int row) {
        // Each row is a new ChatConversationItem holding the shared delete callback.
        ChatConversationItem view = new ChatConversationItem(context);
        view.setListener(deleteCallback);
        return view;
    }

    /** Reads the conversations again. */
    public void reload() {
        reloadFirstPage();
    }

    @Override
    public void onRefreshed() {
        ArrayList<EMConversation> conversations = new ArrayList<EMConversation>();
        // When no IM user is signed in the list stays empty, and showEmpty runs below.
        if (EMClient.getInstance().getCurrentUser() != null) {
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                // Conversations without any message are left out.
                if (conversation.getLastMessage() != null) {
                    conversations.add(conversation);
                }
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // b is compared before a, which gives descending order: last messages at 200 and
                // 100 place the 200 conversation first. Long.compare cannot overflow, unlike
                // subtracting the two times.
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        addItems(conversations);
        if (conversations.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /**
     * Gives 0 when there is no last message. The filter in onRefreshed has already removed such
     * conversations.
     */
    public static long lastTime(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last != null ? last.getMsgTime() : 0;
    }

    @Override
    public boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public boolean isFooterEnabled() {
        return false;
    }

    @Override
    public boolean isEmptyViewEnabled() {
        // Must stay enabled for showEmpty to have a view to show.
        return true;
    }

    @Override
    public boolean shouldHideContentOnLoading() {
        // Existing rows stay visible while a reload runs.
        return false;
    }

    public BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload is posted to the UI thread because it updates the list's views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cloud.habit.ACTION_CHATMSG_CHANGED");
        filter.addAction("com.cloud.habit.ACTION_UNREAD_CHANGED");
        // Registered only while attached and removed in onDetachedFromWindow, so a detached list
        // never reloads.
        Application.instance.registerLocalReceiver(chatReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Application.instance.unregisterLocalReceiver(chatReceiver);
    }
}
