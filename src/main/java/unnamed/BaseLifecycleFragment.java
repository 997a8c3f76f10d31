/*
 * Fragment base that inflates the layout given by getContentResId, runs its setup hooks and ties
 * descendant views to the fragment's lifecycle. Once the view exists, registerLifecycleViews
 * stores each LifecycleView in lifecycleHelper as a weak reference. The lifecycle methods then
 * pass onCreate, onStart, onResume, onPause, onStop, onSaveInstanceState and onDestroy to the
 * entries that implement LifecycleListener. Through the ResultListener callbacks it also tracks
 * Cancellable requests, which c() cancels after the destroy pass. A host activity implementing
 * ItemChangeListener hears of attach and of e(). e() then drops lifecycleHelper, and after that
 * the forwarding and tracking steps are skipped.
 */
package unnamed;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.habit.fragment.BaseFragmentActivity;
import com.cloud.habit.fragment.Fragment;
import com.cloud.habit.fragment.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class BaseLifecycleFragment extends Fragment implements ListItem, ResultListener {
    /**
     * Shared by the registration, forwarding and tracking methods and set to null by e(), so each
     * of them copies it to a local and checks for null before use.
     */
    public LifecycleHelper lifecycleHelper;
    public BaseLifecycleFragment() {
        // Each registered LifecycleView gets this helper's owner through setLifecycleOwner.
        lifecycleHelper = new LifecycleHelper(this);
    }
    /////////////初始化/////////////////
    public void initParams() {
    }
    public void initViews() {
    }
    public void initListeners() {
    }
    public int getContentResId() {
        return 0x0;
    }
    public void onContentViewCreated(View view) {
    }
    ////////////////////////生命周期///////////////////////////////////
    public void a(Bundle bundle) {
        // initParams runs before the injection, and initViews runs after it. Injected fields are
        // set only by the time initViews and initListeners run.
        super.a(bundle);
        initParams();
        ImageUtils.inject(getClass(), this);
        onContentViewCreated(K);
        initViews();
        initListeners();
    }
    public void a(Activity activity) {
        super.a(activity);
        // Paired with onItemRemoved in e(), so an ItemChangeListener host sees both ends of this
        // fragment's attachment.
        if (activity != null && (activity instanceof ItemChangeListener)) {
            ((ItemChangeListener) activity).onItemAdded(this);
        }
    }
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int contentResId = getContentResId();
        // The default 0 makes view creation throw IllegalStateException, so a concrete subclass
        // must return a real layout id; with attachToRoot false the container adds the view
        // itself.
        if (contentResId != 0) {
            View inflate = layoutInflater.inflate(contentResId, viewGroup, false);
            return inflate;
        }
        throw new IllegalStateException("you should override getContentResId or getContentView method");
    }
    public void a(View view, Bundle bundle) {
        // Only views present in the tree at this point are registered; views added later get no
        // owner or callbacks unless registerLifecycleViews is called on them.
        registerLifecycleViews(view);
    }
    /**
     * Depth-first walk in which a view that is both a LifecycleView and a ViewGroup is registered
     * and its children are still visited; null views are skipped.
     */
    public void registerLifecycleViews(View view) {
        if (view != null) {
            if (view instanceof LifecycleView) {
                LifecycleView lifecycleView = (LifecycleView) view;
                LifecycleHelper lifecycleHelper = this.lifecycleHelper;
                if (lifecycleHelper != null) {
                    // Holding weak references keeps views from being retained by the list; cleared
                    // entries stay and are skipped by the forwarding loops.
                    lifecycleHelper.lifecycleViews.add(new WeakReference(lifecycleView));
                    lifecycleView.setLifecycleOwner(lifecycleHelper.owner);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    registerLifecycleViews(viewGroup.getChildAt(i));
                }
            }
        }
    }
    public void b(Bundle bundle) {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            for (int i = 0; i < lifecycleHelper.lifecycleViews.size(); i++) {
                WeakReference weakReference = lifecycleHelper.lifecycleViews.get(i);
                // A registered view that is not a LifecycleListener has an owner but gets no
                // callbacks.
                if (!(weakReference == null || weakReference.get() == null) && weakReference.get() instanceof LifecycleListener) {
                    ((LifecycleListener) weakReference.get()).onCreate(bundle);
                }
            }
        }
        // Listeners hear each event before the superclass method runs; c(Bundle), f, g, h, i and
        // c() keep the same order.
        super.b(bundle);
    }
    public void c(Bundle bundle) {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            for (int i = 0; i < lifecycleHelper.lifecycleViews.size(); i++) {
                WeakReference weakReference = lifecycleHelper.lifecycleViews.get(i);
                if (!(weakReference == null || weakReference.get() == null) && weakReference.get() instanceof LifecycleListener) {
                    ((LifecycleListener) weakReference.get()).onSaveInstanceState(bundle);
                }
            }
        }
        super.c(bundle);
    }
    public void f() {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            for (int i = 0; i < lifecycleHelper.lifecycleViews.size(); i++) {
                WeakReference weakReference = lifecycleHelper.lifecycleViews.get(i);
                if (!(weakReference == null || weakReference.get() == null) && weakReference.get() instanceof LifecycleListener) {
                    ((LifecycleListener) weakReference.get()).onPause();
                }
            }
            // Done only while the helper exists, after the pause pass.
            ImageLoader.getInstance().setPaused(false);
            ImageLoader.getInstance().flushCache();
        }
        super.f();
    }
    public void g() {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            for (int i = 0; i < lifecycleHelper.lifecycleViews.size(); i++) {
                WeakReference weakReference = lifecycleHelper.lifecycleViews.get(i);
                if (!(weakReference == null || weakReference.get() == null) && weakReference.get() instanceof LifecycleListener) {
                    ((LifecycleListener) weakReference.get()).onResume();
                }
            }
        }
        super.g();
    }
    public void h() {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            for (int i = 0; i < lifecycleHelper.lifecycleViews.size(); i++) {
                WeakReference weakReference = lifecycleHelper.lifecycleViews.get(i);
                if (!(weakReference == null || weakReference.get() == null) && weakReference.get() instanceof LifecycleListener) {
                    ((LifecycleListener) weakReference.get()).onStart();
                }
            }
        }
        super.h();
    }
    public void i() {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            for (int i = 0; i < lifecycleHelper.lifecycleViews.size(); i++) {
                WeakReference weakReference = lifecycleHelper.lifecycleViews.get(i);
                if (!(weakReference == null || weakReference.get() == null) && weakReference.get() instanceof LifecycleListener) {
                    ((LifecycleListener) weakReference.get()).onStop();
                }
            }
        }
        super.i();
    }
    public void c() {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            int i = 0;
            for (int i2 = 0; i2 < lifecycleHelper.lifecycleViews.size(); i2++) {
                WeakReference weakReference = lifecycleHelper.lifecycleViews.get(i2);
                if (!(weakReference == null || weakReference.get() == null) && weakReference.get() instanceof LifecycleListener) {
                    ((LifecycleListener) weakReference.get()).onDestroy();
                }
            }
            // Cancelling comes after every listener has had onDestroy; cleared references are
            // passed over.
            while (i < lifecycleHelper.cancellables.size()) {
                WeakReference<Cancellable> weakReference2 = lifecycleHelper.cancellables.get(i);
                if (!(weakReference2 == null || weakReference2.get() == null)) {
                    ((Cancellable) weakReference2.get()).cancel();
                }
                i++;
            }
        }
        super.c();
    }
    public void e() {
        super.e();
        FragmentActivity fragmentActivity = this.v;
        // Checks the host read from v after super.e(); the helper is nulled last, so later
        // onSucceeded and onFailed calls record nothing.
        if (fragmentActivity != null && (fragmentActivity instanceof ItemChangeListener)) {
            ((ItemChangeListener) fragmentActivity).onItemRemoved(this);
        }
        lifecycleHelper = null;
    }
    /**
     * Records the request so c() can cancel it if it is still reachable then.
     */
    public void onSucceeded(Cancellable cancellable) {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            lifecycleHelper.cancellables.add(new WeakReference(cancellable));
        }
    }
    /**
     * Removes only the first live entry equal to the argument and stops; cleared entries are left
     * in place, and an unknown Cancellable changes nothing.
     */
    public void onFailed(Cancellable cancellable) {
        LifecycleHelper lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null) {
            int i = 0;
            while (true) {
                if (i >= lifecycleHelper.cancellables.size()) {
                    break;
                }
                WeakReference<Cancellable> weakReference = lifecycleHelper.cancellables.get(i);
                if (weakReference != null && weakReference.get() != null && weakReference.get().equals(cancellable)) {
                    lifecycleHelper.cancellables.remove(i);
                    break;
                }
                i++;
            }
        }
    }
    public void goBack() {
        FragmentActivity fragmentActivity = this.v;
        // A BaseFragmentActivity host uses its own simulateBackKey; any other host, or none, takes
        // the key-event path.
        if (fragmentActivity != null && (fragmentActivity instanceof BaseFragmentActivity)) {
            ((BaseFragmentActivity) fragmentActivity).simulateBackKey();
        } else {
            // no suitable host activity: inject a BACK key event instead
            new Thread() {
                public void run() {
                    try {
                        // Instrumentation's synchronous key methods refuse to run on the main
                        // thread, hence the separate thread; a failure is only printed.
                        new Instrumentation().sendKeyDownUpSync(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
