package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The live activity of each activity class, registered once its layout is set. Held weakly, so a
 * finished activity is not kept.
 */
public class CacheApp {
    public static final HashMap<Class<?>, WeakReference<Activity>> activities = new HashMap<Class<?>, WeakReference<Activity>>();

    public static synchronized void register(Class<?> cls, Activity activity) {
        activities.put(cls, new WeakReference<Activity>(activity));
    }
}
