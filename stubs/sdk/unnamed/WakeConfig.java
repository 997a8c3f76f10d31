/*
 * Stand-in for the push SDK's (JPush's) local settings store, whose SDK no registry serves. It keeps
 * the push settings the app's code reads and writes in the app's own preferences file
 * ("push_config"): the device id, counters, and the flags that allow a wake.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class WakeConfig {

    private static final String PREFS = "push_config";

    private WakeConfig() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        getPrefs(context).edit().putString("JDeviceId", deviceId).apply();
    }

    /** The key under prefix and suffix joined, e.g. ("JArp", "x") gives "JArp_x". */
    public static String buildKey(String prefix, String suffix) {
        if (suffix == null || suffix.isEmpty()) {
            return prefix;
        }
        return prefix + "_" + suffix;
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0L);
    }

    /** Adds one to the counter under key (a missing counter counts as 0). */
    public static synchronized void increment(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putLong(key, prefs.getLong(key, 0L) + 1L).apply();
    }

    /**
     * Whether the push service may wake other apps for tag: only when the flag
     * buildKey(tag, "enable") has been set to true. With no push server here nothing sets it, so a
     * wake is refused by default.
     */
    public static boolean isAllowed(Context context, String tag) {
        return getPrefs(context).getBoolean(buildKey(tag, "enable"), false);
    }
}
