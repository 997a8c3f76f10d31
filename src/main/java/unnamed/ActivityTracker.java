package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The stack of the app's live activities, oldest first. BaseActivity adds each activity when it is
 * created and takes it off when it is destroyed; the top of the stack is the activity the user
 * sees last opened (getCurrentActivity / getTopActivity). Activities are held weakly, so the
 * tracker never keeps a finished screen alive.
 */
public class ActivityTracker {

    public static ActivityTracker instance;
    public final static byte[] LOCK = new byte[0];

    public final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static ActivityTracker getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ActivityTracker();
            }
            return instance;
        }
    }

    public void onActivityCreated(Activity activity) {
        add(activity);
    }

    /**
     * Puts the activity on top of the stack. An activity already tracked moves to the top, so
     * calling this again (MainActivity on a new intent) makes it the current one without a
     * second entry.
     */
    public synchronized void add(Activity activity) {
        if (activity == null) {
            return;
        }
        remove(activity);
        activities.add(new WeakReference<Activity>(activity));
    }

    public void onActivityDestroyed(Activity activity) {
        onActivityDestroyed(activity, true, false);
    }

    /**
     * @param remove take the activity off the stack
     * @param finish also finish it, when it is not finishing already
     */
    public synchronized void onActivityDestroyed(Activity activity, boolean remove, boolean finish) {
        if (activity == null) {
            return;
        }
        if (remove) {
            remove(activity);
        }
        if (finish && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * The most recently created activity still alive, or null when there is none.
     */
    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity == null) {
                // the activity was collected without a destroy callback
                activities.remove(i);
            } else {
                return activity;
            }
        }
        return null;
    }

    private void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }
}
