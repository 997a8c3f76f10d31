/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's chat manager (com.hyphenate.chat.EMChatManager),
 * which no registry serves (see EMClient for the whole stand-in).
 *
 * Conversations are kept in memory per logged-in user. sendMessage stores the message in its
 * conversation at once (status INPROGRESS) and, off the main thread, sends it through the API
 * stand-in server's IM relay (ImRelay); the status then turns SUCCESS or FAIL and the message's
 * EMCallBack hears of it on the main thread. Error codes: -2 the relay can't be reached, -3 a file
 * of the message is missing, too large or can't be uploaded, -4 nobody is logged in, otherwise the
 * relay's code. With `habit.server` unset nothing is sent over the network: the message is put
 * straight into the receiver's conversations in this process.
 * While a user is logged in, the relay is asked for that user's new messages every second; they go
 * into their conversations (unread) and the message listeners get them on the main thread.
 */
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class EMChatManager {

    static final int ERROR_NETWORK = -2;
    static final int ERROR_FILE = -3;
    static final int ERROR_NOT_LOGGED_IN = -4;
    static final int ERROR_INVALID_USER = -5;
    private static final int ERROR_RELAY = -1;

    private static final long FETCH_PERIOD_MS = 1000;

    /** One user's conversations and how far the relay's messages to the user have been read. */
    private static final class UserStore {
        final LinkedHashMap<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        long lastSeq;
    }

    private final EMClient client;
    private final Map<String, UserStore> stores = new HashMap<String, UserStore>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(daemon("im-send"));
    private final ScheduledExecutorService fetcher = Executors.newSingleThreadScheduledExecutor(daemon("im-fetch"));
    private ScheduledFuture<?> fetchTask;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The logged-in user's conversation with id (the peer's IM id); made when absent and create is
     * true, else null.
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean create) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        return conversation(store(client.getCurrentUser()), id, create);
    }

    /** The logged-in user's conversations by id, in the order they were made. */
    public Map<String, EMConversation> getAllConversations() {
        UserStore store = store(client.getCurrentUser());
        synchronized (store) {
            return new LinkedHashMap<String, EMConversation>(store.conversations);
        }
    }

    /** Removes the conversation and its messages; false when there was none. */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        UserStore store = store(client.getCurrentUser());
        synchronized (store) {
            return store.conversations.remove(id) != null;
        }
    }

    /** Stores the message in its conversation and sends it (a message already stored is sent again). */
    public void sendMessage(final EMMessage message) {
        final String user = client.getCurrentUser();
        message.direct = EMMessage.Direct.SEND;
        if (user != null) {
            message.from = user;
        }
        EMConversation conversation = conversation(store(user), message.conversationId(), true);
        if (conversation != null) {
            conversation.append(message);
        }
        if (user == null) {
            fail(message, ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (message.to == null || message.to.isEmpty()) {
            fail(message, ERROR_INVALID_USER, "no receiver");
            return;
        }
        message.status = EMMessage.Status.INPROGRESS;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                send(message);
            }
        });
    }

    // ---- the stand-in's own work ----

    void onLogin(String user) {
        UserStore store = store(user);
        synchronized (store) {
            for (EMConversation conversation : store.conversations.values()) {
                conversation.unloadAllButLatest();
            }
        }
        startFetching(user);
    }

    synchronized void startFetching(final String user) {
        stopFetching();
        fetchTask = fetcher.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(user);
                } catch (RuntimeException e) {
                    // a bad reply is skipped; the next round asks again
                }
            }
        }, 0, FETCH_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    synchronized void stopFetching() {
        if (fetchTask != null) {
            fetchTask.cancel(false);
            fetchTask = null;
        }
    }

    private void send(EMMessage message) {
        String base = ImRelay.serverBase();
        String json;
        try {
            json = ImRelay.encode(message, base);
        } catch (IOException e) {
            fail(message, ERROR_FILE, e.getMessage());
            return;
        }
        if (base == null) {
            deliverHere(message, json);
            succeed(message);
            return;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("from", message.from);
        form.put("to", message.to);
        form.put("msg", json);
        try {
            JsonObject reply = ImRelay.post(base, "/im/send", form);
            String code = ImRelay.string(reply, "code", "");
            if ("0".equals(code)) {
                succeed(message);
            } else {
                fail(message, parseCode(code), ImRelay.string(reply, "msg", "relay refused the message"));
            }
        } catch (IOException e) {
            fail(message, ERROR_NETWORK, e.getMessage());
        }
    }

    /** Without a relay: the receiver's copy goes straight into the receiver's conversations here. */
    private void deliverHere(EMMessage message, String json) {
        if (message.to.equals(message.from)) {
            return;
        }
        try {
            EMMessage copy = ImRelay.decode(json, System.currentTimeMillis(), client.fileDir(message.to));
            conversation(store(message.to), copy.conversationId(), true).append(copy);
        } catch (IOException e) {
            // the sender's copy stays; the receiver's could not be made
        }
    }

    private void fetch(String user) {
        if (!user.equals(client.getCurrentUser())) {
            return;
        }
        String base = ImRelay.serverBase();
        if (base == null) {
            return;
        }
        UserStore store = store(user);
        long after;
        synchronized (store) {
            after = store.lastSeq;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("user", user);
        form.put("after", String.valueOf(after));
        JsonObject reply;
        try {
            reply = ImRelay.post(base, "/im/fetch", form);
        } catch (IOException e) {
            return;
        }
        if (!"0".equals(ImRelay.string(reply, "code", "")) || !reply.has("messages")
                || !reply.get("messages").isJsonArray()) {
            return;
        }
        JsonArray items = reply.getAsJsonArray("messages");
        final List<EMMessage> received = new ArrayList<EMMessage>();
        for (JsonElement item : items) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject o = item.getAsJsonObject();
            long seq = ImRelay.number(o, "seq", 0);
            synchronized (store) {
                if (seq <= store.lastSeq) {
                    continue;
                }
            }
            try {
                EMMessage message = ImRelay.decode(ImRelay.string(o, "msg", ""), ImRelay.number(o, "time", 0),
                        client.fileDir(user));
                EMConversation conversation = conversation(store, message.conversationId(), true);
                if (conversation != null && conversation.append(message)) {
                    received.add(message);
                }
            } catch (IOException e) {
                // a message the stand-in can't read is passed over
            }
            synchronized (store) {
                store.lastSeq = Math.max(store.lastSeq, seq);
            }
        }
        if (received.isEmpty()) {
            return;
        }
        EMClient.postToMain(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> list = Collections.unmodifiableList(received);
                for (EMMessageListener listener : listeners) {
                    listener.onMessageReceived(list);
                }
            }
        });
    }

    private void succeed(final EMMessage message) {
        message.status = EMMessage.Status.SUCCESS;
        final EMCallBack callback = message.callback;
        if (callback != null) {
            EMClient.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private void fail(final EMMessage message, final int code, final String error) {
        message.status = EMMessage.Status.FAIL;
        final EMCallBack callback = message.callback;
        if (callback != null) {
            EMClient.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, error);
                }
            });
        }
    }

    private UserStore store(String user) {
        String key = user == null ? "" : user;
        synchronized (stores) {
            UserStore store = stores.get(key);
            if (store == null) {
                store = new UserStore();
                stores.put(key, store);
            }
            return store;
        }
    }

    private static EMConversation conversation(UserStore store, String id, boolean create) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        synchronized (store) {
            EMConversation conversation = store.conversations.get(id);
            if (conversation == null && create) {
                conversation = new EMConversation(id);
                store.conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return ERROR_RELAY;
        }
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }
}
