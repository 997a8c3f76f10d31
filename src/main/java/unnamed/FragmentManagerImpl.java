/*
 * Keeps the fragments of one activity. Committed records queue in pending and run on the main
 * looper; dispatch() records the activity's state and walks each active fragment up or down
 * through the integer states 0 to 4, calling its hooks in a fixed order and checking each one
 * called through to super. fragments holds the active fragments by index and added those attached
 * to the screen; removeFragment keeps a fragment at CREATED while a back stack entry still counts
 * it. saveAllState turns the whole set into a Bundle, and restoreAllState rebuilds it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.cloud.habit.fragment.BackStackState;
import com.cloud.habit.fragment.Fragment;
import com.cloud.habit.fragment.FragmentActivity;

import java.util.ArrayList;

/**
 * The fragment manager of one FragmentActivity. Committed transactions are queued and run on the
 * main thread after the current message (or at the next lifecycle step), like the support
 * library's. Every added fragment follows the activity's state; its view goes into the container
 * view it was added to. Transactions added to the back stack are reversed by Back.
 */
public class FragmentManagerImpl extends FragmentManager {
    /**
     * The states are numbered in lifecycle order so moveToState can step one at a time with
     * state++ and state--.
     */
    public static final int INITIALIZING = 0;
    public static final int CREATED = 1;
    public static final int ACTIVITY_CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    /** Active fragments by their index; a slot is null once its fragment is gone. */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /** Added fragments in the order their views were stacked. */
    final ArrayList<Fragment> added = new ArrayList<Fragment>();
    /**
     * Records in commit order; popBackStackImmediate reverses the last one first.
     */
    final ArrayList<BackStackRecord> backStack = new ArrayList<BackStackRecord>();
    /**
     * Committed records not yet run; execPendingActions empties it in order.
     */
    final ArrayList<BackStackRecord> pending = new ArrayList<BackStackRecord>();
    final FragmentActivity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The state last passed to dispatch; while it is still INITIALIZING a leaving view is removed
     * without its exit animation.
     */
    int curState = INITIALIZING;
    /**
     * Set by saveAllState and cleared when dispatch moves to a higher state; while set, a commit
     * without allowStateLoss throws.
     */
    boolean stateSaved;

    /**
     * A single shared Runnable, so removeCallbacks in execPendingActions can cancel the post made
     * by enqueueAction.
     */
    final Runnable execCommit = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };

    public FragmentManagerImpl(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public Fragment findFragment(String tag) {
        if (tag == null) {
            return null;
        }
        // Added fragments are searched first, newest first, so the one attached now wins over an
        // inactive one with the same tag; then every active one, skipping null slots.
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag.equals(added.get(i).tag)) return added.get(i);
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && tag.equals(f.tag)) return f;
        }
        return null;
    }

    @Override
    public FragmentTransaction getTransaction() {
        return new BackStackRecord(this);
    }

    /**
     * Queues a committed record. Without allowStateLoss a commit after the state was saved throws,
     * since the record would be lost if the activity were recreated.
     */
    void enqueueAction(BackStackRecord record, boolean allowStateLoss) {
        if (!allowStateLoss && stateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        pending.add(record);
        // Only the first record of a batch posts, since one run drains the whole list: three
        // commits within one message give one post and three runs in commit order.
        if (pending.size() == 1) {
            handler.post(execCommit);
        }
    }

    public void execPendingActions() {
        // Removing the post first means an explicit call here leaves nothing queued to run again
        // later.
        handler.removeCallbacks(execCommit);
        while (!pending.isEmpty()) {
            // remove(0) comes before run(), so a record that commits again while running is
            // appended and still handled by this loop.
            pending.remove(0).run();
        }
    }

    /** Moves every fragment to the activity's new state. */
    public void dispatch(int state) {
        // Moving up, e.g. the activity starting again, means its state has changed since the save,
        // so commits are allowed again.
        if (state > curState) {
            stateSaved = false;
        }
        curState = state;
        // Pending records run before the move so fragments they add reach the new state in the
        // same pass.
        execPendingActions();
        moveToState(state);
    }

    void moveToState(int state) {
        // The walk uses a snapshot of the list; null slots belong to fragments already made
        // inactive.
        for (Fragment f : new ArrayList<Fragment>(fragments)) {
            if (f != null) moveToState(f, state);
        }
    }

    void moveToState(final Fragment f, int newState) {
        // A fragment that is not added (removed while on the back stack) keeps no view.
        if (!added.contains(f) && newState > CREATED) {
            newState = CREATED;
        }
        // Each pass runs the hooks for leaving f.state and then increments it, so going from
        // INITIALIZING to RESUMED takes four passes: 0 to 1, 1 to 2, 2 to 3, 3 to 4.
        while (f.state < newState) {
            if (f.state == INITIALIZING) {
                f.v = activity;
                // called is reset before each hook and checked after it, so a hook that skips its
                // super call throws an IllegalStateException naming that hook.
                f.called = false;
                f.a((Activity) activity);
                checkCalled(f, "a(Activity)");
                f.called = false;
                f.b(f.savedState);
                checkCalled(f, "b(Bundle)");
            } else if (f.state == CREATED) {
                // The view is created on the step from CREATED to ACTIVITY_CREATED, before the
                // hook given savedState; savedState is then dropped so no later pass reuses it.
                createView(f);
                f.called = false;
                f.a(f.savedState);
                checkCalled(f, "a(Bundle)");
                f.savedState = null;
            } else if (f.state == ACTIVITY_CREATED) {
                f.called = false;
                f.h();
                checkCalled(f, "h()");
            } else {
                f.called = false;
                f.g();
                checkCalled(f, "g()");
            }
            f.state++;
        }
        // Going down mirrors going up, one state per pass; the step from ACTIVITY_CREATED drops
        // the view, and the step from CREATED runs two hooks and makes f inactive.
        while (f.state > newState) {
            if (f.state == RESUMED) {
                f.called = false;
                f.f();
                checkCalled(f, "f()");
            } else if (f.state == STARTED) {
                f.called = false;
                f.i();
                checkCalled(f, "i()");
            } else if (f.state == ACTIVITY_CREATED) {
                // Only a view still inside a ViewGroup is removed; either way K and nextAnim are
                // reset, so a later createView starts fresh.
                if (f.K != null && f.K.getParent() instanceof ViewGroup) {
                    // The exit animation keeps drawing the view after it leaves its container.
                    if (curState > INITIALIZING) animate(f.K, f.nextAnim);
                    ((ViewGroup) f.K.getParent()).removeView(f.K);
                }
                f.nextAnim = 0;
                f.K = null;
            } else {
                f.called = false;
                f.c();
                checkCalled(f, "c()");
                f.called = false;
                f.e();
                checkCalled(f, "e()");
                f.v = null;
                // makeInactive nulls f's slot, so f is no longer found by index and a later
                // addFragment gives it a new one.
                makeInactive(f);
            }
            f.state--;
        }
    }

    void createView(Fragment f) {
        ViewGroup container = null;
        // containerId 0 means no container: the view is created but not attached, and no animation
        // runs.
        if (f.containerId != 0) {
            container = (ViewGroup) activity.findViewById(f.containerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId)
                        + " for fragment " + f);
            }
        }
        f.K = f.a(activity.getLayoutInflater(), container, f.savedState);
        if (f.K != null) {
            if (container != null) {
                animate(f.K, f.nextAnim);
                container.addView(f.K);
            }
            // nextAnim covers one transition only and is cleared once used.
            f.nextAnim = 0;
            // A hidden fragment's view is set GONE before the following call receives it.
            if (f.hidden) f.K.setVisibility(View.GONE);
            f.a(f.K, f.savedState);
        }
    }

    void animate(View view, int anim) {
        if (anim != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, anim));
        }
    }

    static void checkCalled(Fragment f, String hook) {
        if (!f.called) {
            throw new IllegalStateException("Fragment " + f + " did not call through to super." + hook);
        }
    }

    void makeActive(Fragment f) {
        // index -1 marks an inactive fragment; a new one takes the next slot at the end, so
        // indexes are never reused: with three slots, one of them null, the next fragment gets
        // index 3.
        if (f.index < 0) {
            f.index = fragments.size();
            fragments.add(f);
        }
    }

    void makeInactive(Fragment f) {
        if (f.index >= 0) {
            fragments.set(f.index, null);
            f.index = -1;
        }
    }

    void addFragment(Fragment f) {
        makeActive(f);
        // Adding the same fragment twice keeps its first place in added instead of listing it
        // again.
        if (!added.contains(f)) {
            added.add(f);
        }
    }

    /** A fragment that no back stack entry holds is destroyed; otherwise it only loses its view. */
    void removeFragment(Fragment f) {
        added.remove(f);
        // A fragment removed by a transaction still on the back stack has backStackNesting above
        // 0, stops at CREATED and keeps its index.
        moveToState(f, f.backStackNesting > 0 ? CREATED : INITIALIZING);
    }

    void showFragment(Fragment f) {
        // Visibility changes only when the hidden flag actually flips; showing a shown fragment
        // only clears nextAnim.
        if (f.hidden) {
            f.hidden = false;
            if (f.K != null) {
                animate(f.K, f.nextAnim);
                f.K.setVisibility(View.VISIBLE);
            }
        }
        f.nextAnim = 0;
    }

    void hideFragment(Fragment f) {
        if (!f.hidden) {
            f.hidden = true;
            if (f.K != null) {
                animate(f.K, f.nextAnim);
                f.K.setVisibility(View.GONE);
            }
        }
        f.nextAnim = 0;
    }

    /** Reverses the last back stack entry; false when the back stack is empty. */
    public boolean popBackStackImmediate() {
        // Pending commits run first, so a record just committed is on the back stack before the
        // last entry is taken.
        execPendingActions();
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).popFromBackStack();
        return true;
    }

    /**
     * Saves every active fragment (its class, tag, container, arguments and what c(Bundle) writes),
     * the added order and the back stack, for restoreAllState in the recreated activity.
     */
    public Bundle saveAllState() {
        // Pending commits run first so their effects are saved; stateSaved then makes later
        // commits without allowStateLoss throw.
        execPendingActions();
        stateSaved = true;
        ArrayList<Bundle> active = new ArrayList<Bundle>();
        // Null slots are saved as null bundles so each fragment keeps its position, which is its
        // index.
        for (Fragment f : fragments) {
            Bundle fs = null;
            if (f != null) {
                fs = new Bundle();
                fs.putString("class", f.getClass().getName());
                fs.putString("tag", f.tag);
                fs.putInt("container", f.containerId);
                fs.putBoolean("hidden", f.hidden);
                fs.putBundle("arguments", f.arguments);
                Bundle saved = new Bundle();
                f.called = false;
                f.c(saved);
                checkCalled(f, "c(Bundle)");
                fs.putBundle("saved", saved);
            }
            active.add(fs);
        }
        // added is saved as indexes into active rather than as fragments: an added order of the
        // fragments at index 3 and 0 saves [3, 0].
        int[] addedIndexes = new int[added.size()];
        for (int i = 0; i < addedIndexes.length; i++) {
            addedIndexes[i] = added.get(i).index;
        }
        BackStackState[] states = new BackStackState[backStack.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = new BackStackState(backStack.get(i));
        }
        Bundle state = new Bundle();
        state.putParcelableArrayList("active", active);
        state.putIntArray("added", addedIndexes);
        state.putParcelableArray("backstack", states);
        return state;
    }

    public void restoreAllState(Bundle state) {
        if (state == null) {
            return;
        }
        ClassLoader loader = activity.getClassLoader();
        state.setClassLoader(loader);
        ArrayList<Bundle> active = state.getParcelableArrayList("active");
        for (Bundle fs : active) {
            Fragment f = null;
            if (fs != null) {
                fs.setClassLoader(loader);
                String name = fs.getString("class");
                try {
                    // The class needs a public no-argument constructor; any failure is rethrown as
                    // a RuntimeException naming the class.
                    f = (Fragment) Class.forName(name, true, loader).newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Unable to instantiate fragment " + name, e);
                }
                // Slots, null ones included, are appended in saved order, so each fragment gets
                // back its old index.
                f.index = fragments.size();
                f.tag = fs.getString("tag");
                f.containerId = fs.getInt("container");
                f.hidden = fs.getBoolean("hidden");
                f.arguments = fs.getBundle("arguments");
                // savedState is used and then cleared by moveToState when the fragment is brought
                // up through CREATED.
                f.savedState = fs.getBundle("saved");
            }
            fragments.add(f);
        }
        for (int index : state.getIntArray("added")) {
            // The saved indexes map back through the rebuilt list, restoring the saved stacking
            // order.
            added.add(fragments.get(index));
        }
        for (Parcelable p : state.getParcelableArray("backstack")) {
            // Each back stack entry is rebuilt against this manager, in the saved order.
            backStack.add(((BackStackState) p).instantiate(this));
        }
    }
}
