/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's client (com.hyphenate.chat.EMClient), which no
 * registry serves and whose service can't be reached here. A small working replacement:
 *  - login/logout set the current IM user (the app's own id, ImManager.toEaseId); the password is
 *    not checked, as the relay has no accounts;
 *  - chatManager() keeps each user's conversations in memory and carries messages to other users
 *    through the API stand-in server's IM relay (POST /im/send, polled with POST /im/fetch), whose
 *    base URL is the `habit.server` system property. With the property unset no request is made and
 *    messages stay in this process (a message to another user is put straight into that user's
 *    conversations here);
 *  - callbacks and listeners run on the main thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

import java.io.File;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private volatile Context appContext;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the app's context; files received are written under its files dir. */
    public void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Logs userName in (another user logged in is logged out first), loads the latest message of
     * each of the user's conversations, starts fetching the user's messages from the relay, then
     * calls callback.onSuccess. An empty user name or password gives onError.
     */
    public void login(String userName, String password, final EMCallBack callback) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(EMChatManager.ERROR_INVALID_USER, "user name or password is empty");
                    }
                }
            });
            return;
        }
        synchronized (this) {
            if (!userName.equals(currentUser)) {
                if (currentUser != null) {
                    chatManager.stopFetching();
                }
                currentUser = userName;
                chatManager.onLogin(userName);
            }
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Logs the current user out and stops fetching; the user's conversations stay in memory. */
    public synchronized void logout(boolean unbindToken) {
        if (currentUser != null) {
            chatManager.stopFetching();
            currentUser = null;
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /**
     * The SDK hands the display name to its server for push texts; the relay has no such use, so
     * this only tells whether a user is logged in to take it.
     */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    /** Where received files of user are written. */
    File fileDir(String user) {
        Context context = appContext;
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(new File(base, "im"), user.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    static void postToMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}
