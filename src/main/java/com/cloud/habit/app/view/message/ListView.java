package com.cloud.habit.app.view.message;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import java.util.ArrayList;

import unnamed.Client;
import unnamed.DataBindable;
import unnamed.MessageBean;
import unnamed.MessageItemView;
import unnamed.MessageListLoader;
import unnamed.PagedDataLoader;
import unnamed.SystemMessageItemView;

/**
 * The user's messages of one type (MessageBean.MessageType), the newest first, from
 * MessageListLoader. Habit messages show their sender; system messages the system's icon.
 */
public class ListView extends LoadingPullRefreshListView<MessageBean> {

    public MessageListLoader loader;
    public MessageBean.MessageType messageType;

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the messages of the type (loading them again when the type changes). */
    public void setMessageType(MessageBean.MessageType type) {
        boolean changed = this.messageType != type;
        this.messageType = type;
        getListPresenter();
        loader.messageType = type;
        if (changed && isAttachedToWindow()) {
            reload();
        }
    }

    /** The message of id has gone (DetailActivity deleted it): its row goes too. */
    public void updateItem(String id) {
        ArrayList<MessageBean> items = getItems();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).id)) {
                items.remove(i);
                setItems(items);
                break;
            }
        }
        if (items.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public PagedDataLoader<MessageBean> getListPresenter() {
        if (loader == null) {
            loader = new MessageListLoader(context instanceof Client ? (Client) context : null);
        }
        return loader;
    }

    @Override
    public DataBindable<MessageBean> createItemHolder(int index, MessageBean item, int type) {
        if (messageType == MessageBean.MessageType.system) {
            return new SystemMessageItemView(context);
        }
        return new MessageItemView(context);
    }

    /** Nothing loads before the type is known. */
    @Override
    public boolean canLoad() {
        return messageType != null;
    }
}
