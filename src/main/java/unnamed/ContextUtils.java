package unnamed;

import android.content.Context;

public final class ContextUtils {

    private static volatile Context appContext;

    private ContextUtils() {
    }

    /**
     * The application context of context (context itself when it has none), kept for the calls
     * that come without one: a null context gives the last one seen, or null before any was seen.
     */
    public static Context getAppContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
        return appContext;
    }
}
