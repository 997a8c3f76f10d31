package unnamed;

import android.content.pm.ApplicationInfo;

import com.cloud.habit.Application;

/**
 * The app's build and run flags. Application builds one in its constructor, before any context is
 * attached, so every flag is read when asked rather than when built.
 */
public class AppConfig {

    /**
     * Paged lists may be served from a local response cache. The app writes no such cache (the
     * cache key of PagedDataLoader is not implemented), so this build keeps it off.
     */
    public boolean cacheEnabled = false;

    public AppConfig() {
    }

    /**
     * Debug mode: the developer switch kept in the "isdebug" preference. It lifts the minimum
     * amounts of the wallet screens.
     */
    public boolean isDebug() {
        return Application.instance != null && AppUtils.isDebug();
    }

    /**
     * Logging goes to logcat in a debuggable build or in debug mode.
     */
    public boolean isLogEnabled() {
        Application app = Application.instance;
        if (app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }
        return isDebug();
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
