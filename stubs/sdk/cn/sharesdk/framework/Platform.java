/*
 * Stand-in for ShareSDK's sign-in platform (cn.sharesdk.framework.Platform: WeChat, QQ, Weibo,
 * Facebook, ...), which no registry serves and whose services can't be reached here.
 *
 * Sign-in is a plain stand-in that lets the app's own login run: authorize() completes an
 * authorisation on this device. The platform user id is made once per device and platform (a
 * random id kept in the PlatformDb, so signing in again gives the same account, as a real platform
 * account would), and each authorisation makes a new random token. The listener's onComplete then
 * runs on the main thread, and the app sends that id and token to its own server.
 * removeAccount() drops the authorisation (token, name, icon, gender); the device's platform user
 * id stays, so a later sign-in is the same account again.
 *
 * Platforms are made by the app (AccountRegistry) with new Platform(context, name).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

public class Platform {

    /** The action code that onComplete/onError/onCancel get for an authorisation. */
    private static final int ACTION_AUTHORIZE = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String name;
    private final PlatformDb db;
    private volatile PlatformActionListener listener;

    public Platform(Context context, String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("platform name is empty");
        }
        this.name = name;
        this.db = new PlatformDb(context == null ? null : context.getApplicationContext(), name);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True while an authorisation made by authorize() has not been removed. */
    public boolean isAuthValid() {
        String token = db.getToken();
        String userId = db.getUserId();
        return token != null && !token.isEmpty() && userId != null && !userId.isEmpty();
    }

    /**
     * Completes an authorisation on this device and reports it to the listener on the main thread.
     */
    public void authorize() {
        String userId = db.getUserId();
        if (userId == null || userId.isEmpty()) {
            userId = name.toLowerCase(Locale.ROOT) + "_" + randomHex(8);
            db.put("userid", userId);
        }
        db.put("token", randomHex(16));
        db.put("username", name + " " + userId.substring(userId.length() - 6));
        db.put("usericon", "");
        db.put("gender", "");

        final HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("id", userId);
        result.put("nickname", db.getUserName());
        result.put("token", db.getToken());
        deliver(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_AUTHORIZE, result);
                }
            }
        });
    }

    /**
     * Drops the authorisation. The flag is taken as callers pass it; either way the device's
     * platform user id is kept, so signing in again is the same account.
     */
    public void removeAccount(boolean removeAll) {
        db.put("token", null);
        db.put("username", null);
        db.put("usericon", null);
        db.put("gender", null);
    }

    private static void deliver(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
