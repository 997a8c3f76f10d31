package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cloud.habit.Application;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's side of the IM (Hyphenate): it starts the SDK, logs the session's user in and out of
 * it, maps the app's user ids to IM ids (toEaseId / stripPrefix) and keeps the friend requests
 * not yet answered (the new-friend count of the friends tab).
 *
 * A friend request reaches the user either as the server's "addfriend" push (JPushReceiver sends
 * ACTION_FRIEND_CHANGED with the asking user's id) or as an IM message marked with the attribute
 * "invite", which addContact2 sends with the asker's nick and avatar (the chat messages'
 * "username" and "userheader") and which is taken out of the conversation when it arrives.
 * The open requests are kept per user in the preferences, and with the time they came (and the
 * asker's info, when the request brought it) in InviteMessageDao, which the new-friends list reads.
 *
 * Received chat messages are announced with the local broadcasts ACTION_CHATMSG_CHANGED (every
 * chat message) and ACTION_UNREAD_CHANGED (a message of a chat that is not the open one, or a
 * change of the friend requests).
 */
public class ImManager {

    public static final String EASE_PREFIX = "habit_";
    public static final String ATTR_INVITE = "invite";
    public static final String ACTION_CHATMSG_CHANGED = "com.cloud.habit.ACTION_CHATMSG_CHANGED";
    public static final String ACTION_UNREAD_CHANGED = "com.cloud.habit.ACTION_UNREAD_CHANGED";
    public static final String ACTION_FRIEND_CHANGED = "com.cloud.habit.ACTION_FRIEND_CHANGED";
    public static final String TAG = "ImManager";

    public static ImManager instance;
    public final static byte[] LOCK = new byte[0];

    /** The app user id of the chat on screen (ChatActivity), null when none is open. */
    public String activeChatId;
    /** The application the listeners were registered with (one per process). */
    public Application listenersApp;

    public static ImManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ImManager();
            }
            return instance;
        }
    }

    public void initSdk() {
        EMClient.getInstance().init(Application.instance);
    }

    /**
     * Listens, once per process, to the IM's received messages and to the friend-request
     * broadcast.
     */
    public synchronized void registerListeners() {
        if (listenersApp == Application.instance) {
            return;
        }
        listenersApp = Application.instance;
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        Application.instance.registerLocalReceiver(friendReceiver, new IntentFilter(ACTION_FRIEND_CHANGED));
    }

    /**
     * Logs the session's user in to the IM: IM id toEaseId(id), password getChatPassword().
     * Nothing happens while nobody is logged in to the app.
     */
    public void login2() {
        final UserSession session = User.get();
        if (!session.isLogin()) {
            return;
        }
        EMClient.getInstance().login(session.getChatUserId(), session.getChatPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                DownloadLogger.log(TAG, "im login ok: " + session.getChatUserId());
                EMClient.getInstance().updateCurrentUserNick(session.nick);
            }

            @Override
            public void onError(int code, String error) {
                DownloadLogger.log(TAG, "im login failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void logout2() {
        EMClient.getInstance().logout(true);
        activeChatId = null;
    }

    /** The IM id of an app user id. */
    public String toEaseId(String id) {
        return EASE_PREFIX + id;
    }

    /** The app user id of an IM id (an id without the prefix is returned as it is). */
    public String stripPrefix(String easeId) {
        if (easeId != null && easeId.startsWith(EASE_PREFIX)) {
            return easeId.substring(EASE_PREFIX.length());
        }
        return easeId;
    }

    public void setActiveChatId(String chatId) {
        activeChatId = chatId;
    }

    /**
     * Asks the user uid to be friends: an IM message marked "invite", with this user's nick and
     * avatar, which the receiver's ImManager turns into a friend request. The sender's copy leaves
     * the conversation once sent.
     */
    public void addContact2(String uid) {
        if (uid == null || uid.length() == 0 || !User.get().isLogin()) {
            return;
        }
        final String easeId = toEaseId(uid);
        final EMMessage message = EMMessage.createTxtSendMessage(User.get().nick == null ? "" : User.get().nick, easeId);
        message.setAttribute(ATTR_INVITE, true);
        message.setAttribute("username", User.get().nick);
        message.setAttribute("userheader", User.get().header);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                removeFromConversation(easeId, message);
            }

            @Override
            public void onError(int code, String error) {
                removeFromConversation(easeId, message);
                DownloadLogger.log(TAG, "friend request to " + easeId + " failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * The user has taken userid's request (and followed them): the request is closed, and the
     * chat with userid shows userInfo's nick and header (kept as the conversation's ext field).
     */
    public void acceptFriend(String userid, UserInfo userInfo) {
        if (userInfo != null && EMClient.getInstance().getCurrentUser() != null) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toEaseId(userid), EMConversation.EMConversationType.Chat, true);
            if (conversation != null) {
                conversation.setExtField(new Gson().toJson(userInfo));
            }
        }
        removeNewFriend(userid);
    }

    public void declineFriend(String userid) {
        removeNewFriend(userid);
    }

    /** The friend requests not yet accepted or declined. */
    public int getNewFriendCount() {
        return getNewFriends().size();
    }

    public EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            boolean chatChanged = false;
            boolean unreadChanged = false;
            String active = activeChatId == null ? null : toEaseId(activeChatId);
            for (EMMessage message : messages) {
                String peer = message.getFrom();
                if (message.getBooleanAttribute(ATTR_INVITE, false)) {
                    removeFromConversation(peer, message);
                    UserInfo asker = new UserInfo();
                    asker.id = stripPrefix(peer);
                    asker.nick = message.getStringAttribute("username", null);
                    asker.header = message.getStringAttribute("userheader", null);
                    addNewFriend(asker.id, new Gson().toJson(asker));
                    continue;
                }
                chatChanged = true;
                if (active == null || !active.equals(message.conversationId())) {
                    unreadChanged = true;
                }
            }
            if (chatChanged) {
                Application.instance.sendLocalBroadcast(new Intent(ACTION_CHATMSG_CHANGED));
            }
            if (unreadChanged) {
                Application.instance.sendLocalBroadcast(new Intent(ACTION_UNREAD_CHANGED));
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }
    };

    /** The server's "addfriend" push: extra "id" is the user who asks. */
    public BroadcastReceiver friendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addNewFriend(intent.getStringExtra("id"), null);
        }
    };

    private void removeFromConversation(String easeId, EMMessage message) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(easeId, EMConversation.EMConversationType.Chat, false);
        if (conversation == null) {
            return;
        }
        conversation.removeMessage(message.getMsgId());
        if (conversation.getAllMsgCount() == 0 && TextUtils.isEmpty(conversation.getExtField())) {
            EMClient.getInstance().chatManager().deleteConversation(easeId, true);
        }
    }

    private SharedPreferences prefs() {
        return Application.instance.getSharedPreferences("im", Context.MODE_PRIVATE);
    }

    private String newFriendsKey() {
        return "newfriends_" + User.get().id;
    }

    private synchronized Set<String> getNewFriends() {
        return new HashSet<String>(prefs().getStringSet(newFriendsKey(), new HashSet<String>()));
    }

    /** Keeps userid's request; userjson is the asker's UserInfo as JSON, or null when not known. */
    private synchronized void addNewFriend(String userid, String userjson) {
        if (userid == null || userid.length() == 0) {
            return;
        }
        Set<String> ids = getNewFriends();
        if (ids.add(userid)) {
            prefs().edit().putStringSet(newFriendsKey(), ids).apply();
            InviteMessageDao.getInstance().insertInvite(userid, System.currentTimeMillis(), userjson);
            Application.instance.sendLocalBroadcast(new Intent(ACTION_UNREAD_CHANGED));
        }
    }

    private synchronized void removeNewFriend(String userid) {
        Set<String> ids = getNewFriends();
        InviteMessageDao.getInstance().deleteInvite(userid);
        if (ids.remove(userid)) {
            prefs().edit().putStringSet(newFriendsKey(), ids).apply();
            Application.instance.sendLocalBroadcast(new Intent(ACTION_UNREAD_CHANGED));
        }
    }
}
