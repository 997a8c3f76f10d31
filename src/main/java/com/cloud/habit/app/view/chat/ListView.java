/*
 * Shows the messages of one chat conversation as a list of ChatMessageItem rows, loaded by a
 * ChatMessageLoader and rebuilt whenever the EMClient chat SDK reports new, read or delivered
 * messages. setChatId must run before loading, because it creates the loader through getPresenter
 * and gives it the conversation id converted by ImManager.toEaseId. Each row view gets
 * messageCallback, which forwards status changes and clicks to the ChatListCallback set with
 * setCallback. The SDK message listener is registered only while the view is attached to a window.
 */
package com.cloud.habit.app.view.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.cloud.habit.Application;
import com.cloud.habit.widget.adapterview.withmodel.MListView;
import com.cloud.habit.widget.loading.BlankView;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingWithModelListView;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ChatImageItem;
import unnamed.ChatItemRight;
import unnamed.ChatFooterBar;
import unnamed.ChatImageItemView;
import unnamed.TypeSixChatItemView;
import unnamed.TypeZeroChatItemView;
import unnamed.DataBindable;
import unnamed.DefaultChatItemView;
import unnamed.FileUtils;
import unnamed.ChatVideoItem;
import unnamed.TypeEightChatItemView;
import unnamed.ListLoader;
import unnamed.ImManager;
import unnamed.ResultListener;
import unnamed.StringUtils;
import unnamed.FooterView;
import unnamed.ChatMessageItem;
import unnamed.AudioChatItemView;
import unnamed.TypeSevenChatItemView;
import unnamed.UserInfo;
import unnamed.ChatMessageLoader;
import unnamed.BaseMessageView;

public class ListView extends LoadingWithModelListView<ChatMessageItem> {

    /**
     * Created lazily by getPresenter and shared with the base list's loading; setChatId writes its
     * conversationId.
     */
    public ChatMessageLoader controller;
    public String chatId;
    public ChatListCallback callback;


    /**
     * The conversation id is kept raw here and converted again by the listener on each event.
     */
    public void setChatId(String str) {
        this.chatId = str;

        // Called only to make sure controller exists, so the assignment below never hits a null
        // loader.
        getPresenter();
        this.controller.conversationId = ImManager.getInstance().toEaseId(str);
    }

    public ListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public FooterView createAdapter() {
        return new ChatFooterBar(this.context);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    /**
     * Deletes the local file of each image message in the current items. The items themselves stay
     * in the list. A null item list or an empty local path is skipped.
     */
    public void deleteLocalImages() {
        ArrayList arrayList = getItems();
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ChatMessageItem chatMessageItem = (ChatMessageItem) it.next();
                if (chatMessageItem.getMessage().getType() == EMMessage.Type.IMAGE) {
                    String localUrl = ((EMImageMessageBody) chatMessageItem.getMessage().getBody()).getLocalUrl();
                    if (!StringUtils.isEmpty(localUrl)) {
                        FileUtils.deleteFile(localUrl);
                    }
                }
            }
        }
    }

    /**
     * Maps a row view type to its view class. Type 5, and any type not listed, falls to
     * DefaultChatItemView. Every view gets messageCallback, so its events reach whichever callback
     * is set at the time they fire.
     */
    public DataBindable createViewHolder(int i) {
        BaseMessageView baseMessageView;
        switch (i) {
            case 0:
                baseMessageView = new TypeZeroChatItemView(this.context);
                break;
            case 1:
                baseMessageView = new ChatImageItemView(this.context);
                break;
            case 2:
                baseMessageView = new AudioChatItemView(this.context);
                break;
            case 3:
                baseMessageView = new ChatVideoItem(this.context);
                break;
            case 4:
                baseMessageView = new ChatImageItem(this.context);
                break;
            case 6:
                baseMessageView = new TypeSixChatItemView(this.context);
                break;
            case 7:
                baseMessageView = new TypeSevenChatItemView(this.context);
                break;
            case 8:
                baseMessageView = new TypeEightChatItemView(this.context);
                break;
            case 9:
                baseMessageView = new ChatItemRight(this.context);
                break;
            default:
                baseMessageView = new DefaultChatItemView(this.context);
                break;
        }
        baseMessageView.setListener(this.messageCallback);
        return baseMessageView;
    }

    @Override
    public DataBindable createItemView(int i, Object obj, int i2) {
        ChatMessageItem chatMessageItem = (ChatMessageItem) obj;
        return createViewHolder(i2);
    }

    // A message shows its time when more than five minutes passed since the last shown time
    @Override
    public ArrayList markTimeDisplay(ArrayList arrayList) {
        if (arrayList != null) {
            // j starts at 0, so the first message always shows its time. For times t, t+200 s and
            // t+400 s: t shows and j becomes t; t+200 s is 200000 ms past j and does not show;
            // t+400 s is 400000 ms past j and shows.
            long j = 0;
            for (int i = 0; i < arrayList.size(); i++) {
                if (((ChatMessageItem) arrayList.get(i)).getMessage().getMsgTime() - j > 300000) {
                    ((ChatMessageItem) arrayList.get(i)).getMessage().setAttribute("showtime", true);
                    j = ((ChatMessageItem) arrayList.get(i)).getMessage().getMsgTime();
                } else {
                    ((ChatMessageItem) arrayList.get(i)).getMessage().setAttribute("showtime", false);
                }
            }
        }
        return arrayList;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Delegates to the inner list created by the base class.
        this.listView.setOnScrollListener(onScrollListener);
    }

    public void setCallback(ChatListCallback chatListCallback) {
        this.callback = chatListCallback;
    }

    public interface ChatListCallback {

        void onStatusChanged(String str, boolean z);

        void onMessageClicked(ChatMessageItem chatMessageItem);
    }

    @Override
    public void initListView(MListView listView) {
        // The base setup runs first. The styling below then removes dividers and keeps only the
        // vertical scroll bar.
        super.initListView(listView);
        listView.setDividerHeight(0);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(true);
        listView.applyStyle();
    }

    /**
     * The target is checked for null on each call, so rows built before setCallback, or with no
     * callback at all, simply drop the event.
     */
    public ChatListCallback messageCallback = new ChatListCallback() {
        @Override
        public void onStatusChanged(String str, boolean z) {
            if (callback != null) {
                callback.onStatusChanged(str, z);
            }
        }

        @Override
        public void onMessageClicked(ChatMessageItem chatMessageItem) {
            if (callback != null) {
                callback.onMessageClicked(chatMessageItem);
            }
        }
    };

    @Override
    public View createEmptyView() {
        return new BlankView(this.context);
    }

    @Override
    public View createErrorView() {
        return new ErrorViewGrey(this.context);
    }

    @Override
    public void onReload() {
        // A reload from the error view repeats the normal load path.
        loadData();
    }

    @Override
    public boolean hasMoreData() {
        // Reports that no further pages exist.
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal on detach, so the SDK holds the listener only while the view is
        // on screen.
        EMClient.getInstance().chatManager().addMessageListener(this.messageListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EMClient.getInstance().chatManager().removeMessageListener(this.messageListener);
    }

    public EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List list) {
            // Each received batch is filtered against the current chatId, converted the same way
            // setChatId converts it.
            String easeId = ImManager.getInstance().toEaseId(chatId);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                EMMessage eMMessage = (EMMessage) it.next();
                // For group and chat-room messages the conversation is identified by the
                // recipient; for one-to-one messages it is identified by the sender. A message
                // matches if that id, its recipient or its conversation id equals the converted
                // chat id.
                String from = (eMMessage.getChatType() == EMMessage.ChatType.GroupChat || eMMessage.getChatType() == EMMessage.ChatType.ChatRoom) ? eMMessage.getTo() : eMMessage.getFrom();
                if (from.equals(easeId) || eMMessage.getTo().equals(easeId) || eMMessage.conversationId().equals(easeId)) {
                    // Fetched as a one-to-one conversation, with creation allowed, once for each
                    // matching message.
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ImManager.getInstance().toEaseId(chatId), EMConversation.EMConversationType.Chat, true);
                    conversation.markMessageAsRead(eMMessage.getMsgId());
                    // When the conversation's extra field holds JSON, its UserInfo nick and header
                    // are copied onto the message as the "username" and "userheader" attributes.
                    String extField = conversation.getExtField();
                    if (!StringUtils.isEmpty(extField)) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(extField, UserInfo.class);
                        if (userInfo != null) {
                            eMMessage.setAttribute("username", userInfo.nick);
                            eMMessage.setAttribute("userheader", userInfo.header);
                        }
                    }
                    // The reload and the unread broadcast run once per matching message, so a
                    // batch of three matching messages causes three reloads and three broadcasts.
                    reload();
                    Intent intent = new Intent();
                    intent.setAction("com.cloud.habit.ACTION_UNREAD_CHANGED");
                    Application.instance.sendLocalBroadcast(intent);
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List list) {
        }

        @Override
        public void onMessageRead(List list) {
            // Read receipts for messages this conversation holds mark them acked; unknown ids are
            // skipped. One refresh follows the whole batch.
            if (list != null) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ImManager.getInstance().toEaseId(chatId), EMConversation.EMConversationType.Chat, true);
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    EMMessage eMMessage = (EMMessage) it.next();
                    EMMessage message = conversation.getMessage(eMMessage.getMsgId(), false);
                    if (message != null) {
                        message.setAcked(true);
                    }
                }
                reload();
            }
        }

        @Override
        public void onMessageDelivered(List list) {
            // Reloads for every delivery batch, without checking which conversation it belongs to.
            reload();
        }

        @Override
        public void onMessageChanged(EMMessage eMMessage, Object obj) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }

    };

    @Override
    public ListLoader<ChatMessageItem> getPresenter() {
        ResultListener resultListener = null;
        if (this.controller == null) {
            if (this.context instanceof ResultListener) {
                resultListener = (ResultListener) this.context;
            }
            this.controller = new ChatMessageLoader(resultListener);
        }
        return this.controller;
    }
}
