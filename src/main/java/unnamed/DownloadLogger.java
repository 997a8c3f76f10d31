package unnamed;

import android.util.Log;

import com.cloud.habit.Application;

/**
 * The app's log, written to logcat. Messages go out only while {@link #config} has logging on (a
 * debuggable build or debug mode); errors always go out.
 */
public class DownloadLogger {

    /** The app's flags: the same AppConfig that Application holds. */
    public static AppConfig config = Application.instance != null ? Application.instance.getAppConfig() : new AppConfig();

    public static void log(String tag, String msg) {
        if (config.isLogEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (config.isLogEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (config.isLogEnabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
