/*
 * Shows the friend invites stored by InviteMessageDao and lets the user accept or decline each
 * one. onRefreshed reads every stored invite into the list and picks the empty, content or error
 * state. Both item view types send clicks to one shared listener. Accepting follows the inviter
 * through FollowManager and then tells ImManager. Declining, accepting and markRead all reload the
 * first page. A local "unread changed" broadcast, sent by markRead and received while the view is
 * attached to a window, also reloads it.
 */
package com.cloud.habit.app.view.newfriend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.widget.loading.LoadingListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.ApiResult;
import unnamed.DataBindable;
import unnamed.FollowAction;
import unnamed.FollowManager;
import unnamed.FriendInvite;
import unnamed.FriendInviteItemView;
import unnamed.FriendItemView;
import unnamed.ImManager;
import unnamed.InviteMessageDao;
import unnamed.RequestCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserInfo;

public class ListView extends LoadingListView {
    public FollowManager followManager;

    @Override
    public DataBindable createItemModel(int groupPosition, Object data, int viewType) {
        // The invite is cast but not used; every item built here is a FriendItemView wired to the
        // shared listener.
        FriendInvite invite = (FriendInvite) data;
        return createFriendItem();
    }

    public DataBindable createFriendItem() {
        FriendItemView v = new FriendItemView(this.context);
        v.setListener(itemListener);
        return v;
    }

    /**
     * Builds the other item type, a FriendInviteItemView, with the same listener, so both rows
     * react to clicks the same way.
     */
    public DataBindable createItemView(int groupPosition, Object data, int viewType) {
        FriendInvite invite = (FriendInvite) data;
        return createSuggestItem();
    }

    public DataBindable createSuggestItem() {
        FriendInviteItemView v = new FriendInviteItemView(this.context);
        v.setListener(itemListener);
        return v;
    }

    /**
     * Both item view types share this listener: accept follows the user back, and any other
     * action declines that user's invite and refreshes the list.
     */
    public ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onItemAction(View v, FriendInvite data) {
            // The accept button is matched by view id, so any other clickable view in either item
            // type counts as a decline.
            if (v.getId() == R.id.btnaccept) {
                followUser(data);
                return;
            }
            ImManager.getInstance().declineFriend(data.userid);
            reloadFirstPage();
        }
    };


    /**
     * Created on first use and then reused, so later accepts share one FollowManager.
     */
    public void followUser(FriendInvite invite) {
        if (this.followManager == null) {
            this.followManager = new FollowManager(null);
        }
        // Loading stays visible until one of the callbacks calls showContent, which both branches
        // do first.
        this.showLoading();
        this.followManager.follow(invite.userid, FollowAction.follow, new RequestCallback<Void>() {
            @Override
            public void onFailure(ApiResponse<Void> response) {
                showContent();
                // The failure toast is left out only for response code -2.
                if (response.code != -2)
                    ToastUtil.show(R.string.userrelation_addfollow_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                showContent();

                ApiResult<Void> r = response.result;
                if (r.success) {
                    UserInfo userInfo = null;
                    // An empty userjosn leaves userInfo null, and acceptFriend is still called
                    // with just the user id.
                    if (!StringUtils.isEmpty(invite.userjosn)) {
                        userInfo = new Gson().fromJson(invite.userjosn, UserInfo.class);
                    }
                    ImManager.getInstance().acceptFriend(invite.userid, userInfo);
                    reloadFirstPage();

                    return;
                }

                // Prefers the server's message, and falls back to the local follow-error string
                // when it is null or empty.
                String message = r.message;
                if (TextUtils.isEmpty(message))
                    message = getViewContext(ListView.this).getString(R.string.userrelation_addfollow_error);
                ToastUtil.show(message, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onRefreshed() {
        try {
            // Any exception from reading or adding the invites moves the view to its error state
            // instead of escaping.
            ArrayList<FriendInvite> invites = InviteMessageDao.getInstance().getInvites();
            this.addItems(invites);
            // A result with no invites shows the empty view, which isEmptyViewEnabled turns on.
            if (invites.size() < 1)
                this.showEmpty();
            else
                this.showContent();
        } catch (Exception e) {
            e.printStackTrace();
            this.showError();
        }
    }

    public void markRead(FriendInvite invite) {
        // An invite is identified by both its user id and its time, so only that one stored invite
        // is removed.
        InviteMessageDao.getInstance().deleteInvite(invite.userid, invite.time);
        reloadFirstPage();

        // Broadcast that the unread state changed
        Intent intent = new Intent();
        // Every attached instance, this one included, gets this action through unreadReceiver and
        // reloads once more.
        intent.setAction("com.cloud.habit.ACTION_UNREAD_CHANGED");
        Application.instance.sendLocalBroadcast(intent);
    }

    @Override
    public boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public boolean shouldHideContentOnLoading() {
        return false;
    }

    public static void reload(ListView v) {
        v.retryLoad();
    }

    public static void postRunnable(ListView v, Runnable r) {
        v.runOnUiThread(r);
    }

    public static Context getViewContext(ListView v) {
        return v.context;
    }

    public BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The reload is posted with runOnUiThread, because it changes list views and must run
            // on the UI thread.
            if ("com.cloud.habit.ACTION_UNREAD_CHANGED".equals(action)) {
                final ListView v = ListView.this;
                postRunnable(v, new Runnable() {
                    @Override
                    public void run() {
                        v.reloadFirstPage();
                    }
                });

            }
        }
    };

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter ift = new IntentFilter();
        ift.addAction("com.cloud.habit.ACTION_UNREAD_CHANGED");
        // The receiver is registered only while the view is attached to a window and is
        // unregistered on detach, so detached lists do not reload.
        Application.instance.registerLocalReceiver(unreadReceiver, ift);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Application.instance.unregisterLocalReceiver(unreadReceiver);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ItemActionListener {
        void onItemAction(View v, FriendInvite data);
    }
}
