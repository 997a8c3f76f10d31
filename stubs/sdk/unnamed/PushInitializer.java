/*
 * Stand-in for the push SDK's (JPush's) start/stop entry points, whose SDK no registry serves. No
 * push server can be reached here, so no push arrives; the stand-in keeps the service's state
 * (initialised, stopped) that PushApi checks before it stores an alias, in memory and in the push preferences.
 */
package unnamed;

import android.content.Context;

public final class PushInitializer {

    private static volatile boolean initialized;
    private static volatile boolean stopped;

    private PushInitializer() {
    }

    public static void init(Context context) {
        initialized = true;
        stopped = WakeConfig.getPrefs(context).getBoolean("push_stopped", false);
    }

    /** Starts the service again after stop(). */
    public static void resume(Context context) {
        stopped = false;
        WakeConfig.getPrefs(context).edit().putBoolean("push_stopped", false).apply();
    }

    public static void stop(Context context) {
        stopped = true;
        WakeConfig.getPrefs(context).edit().putBoolean("push_stopped", true).apply();
    }

    static boolean isInitialized() {
        return initialized;
    }

    static boolean isStopped() {
        return stopped;
    }
}
