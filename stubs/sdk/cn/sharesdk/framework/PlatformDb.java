/*
 * Stand-in for ShareSDK's per-platform account record (cn.sharesdk.framework.PlatformDb), which no
 * registry serves. It keeps the account a sign-in produced on this device: the platform user id,
 * the token, a display name, icon and gender. With a context it is kept in a small preferences file
 * of the app ("sharesdk_standin"), so an authorisation outlives the process; without one it lives
 * in memory only.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PlatformDb {

    private static final String PREFS = "sharesdk_standin";

    private final String platformName;
    private final SharedPreferences prefs;
    private final HashMap<String, String> memory = new HashMap<String, String>();

    PlatformDb(Context context, String platformName) {
        this.platformName = platformName;
        this.prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return get("userid");
    }

    public String getUserName() {
        return get("username");
    }

    public String getUserIcon() {
        return get("usericon");
    }

    public String getUserGender() {
        return get("gender");
    }

    public String getToken() {
        return get("token");
    }

    String get(String key) {
        String k = platformName + "." + key;
        if (prefs != null) {
            return prefs.getString(k, null);
        }
        synchronized (memory) {
            return memory.get(k);
        }
    }

    void put(String key, String value) {
        String k = platformName + "." + key;
        if (prefs != null) {
            if (value == null) {
                prefs.edit().remove(k).commit();
            } else {
                prefs.edit().putString(k, value).commit();
            }
            return;
        }
        synchronized (memory) {
            if (value == null) {
                memory.remove(k);
            } else {
                memory.put(k, value);
            }
        }
    }
}
