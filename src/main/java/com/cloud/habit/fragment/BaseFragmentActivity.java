/*
 * Provides a base FragmentActivity that runs setup hooks from setContentView and routes key events
 * to the top fragment first. It also keeps weak references to list items and requests in a
 * ReferenceHolder. The item and request callbacks add and remove entries there. onDestroy reports
 * the host to ActivityTracker, cancels every still-reachable request, and then nulls the holder.
 * Every later callback checks for null and does nothing. The three setContentView overloads all
 * call the same setup sequence, so subclasses override the empty init hooks rather than onCreate.
 */
package com.cloud.habit.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import unnamed.ActivityTracker;
import unnamed.BaseLifecycleFragment;
import unnamed.CacheApp;
import unnamed.Cancellable;
import unnamed.FragmentManagerImpl;
import unnamed.ItemChangeListener;
import unnamed.ListItem;
import unnamed.ReferenceHolder;
import unnamed.ResultListener;
import unnamed.ToastUtil;

public abstract class BaseFragmentActivity extends FragmentActivity implements ItemChangeListener, ResultListener {
    /**
     * Set to null in onDestroy; every method that touches it checks for null first.
     */
    public ReferenceHolder fragmentCallbacks = new ReferenceHolder(this);

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public final void onItemAdded(ListItem listItem) {
        // Stored as a weak reference, so tracking an item does not keep it alive.
        if (fragmentCallbacks != null) fragmentCallbacks.itemRefs.add(new WeakReference<ListItem>(listItem));
    }

    @Override
    public final void onItemRemoved(ListItem listItem) {
        // Removes only the first entry whose live referent equals the item; entries whose referent
        // has been collected are skipped, not pruned.
        if (fragmentCallbacks != null) {
            for (int i = 0; i < fragmentCallbacks.itemRefs.size(); i++) {
                WeakReference<ListItem> reference = fragmentCallbacks.itemRefs.get(i);
                if (reference != null && reference.get() != null && reference.get().equals(listItem)) {
                    fragmentCallbacks.itemRefs.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    @TargetApi(11)
    public void setupWindowFlags() {
        // FLAG_HARDWARE_ACCELERATED is applied unless a subclass makes shouldSetWindowFlag return
        // false; TargetApi(11) marks the API level where that flag exists.
        if (shouldSetWindowFlag()) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    public boolean shouldSetWindowFlag() {
        return true;
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void registerActivity() {
        CacheApp.register(getClass(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ActivityTracker is notified before super.onCreate, and only when the holder's host is an
        // Activity.
        if (fragmentCallbacks != null && fragmentCallbacks.host != null && fragmentCallbacks.host instanceof Activity) {
            ActivityTracker.getInstance().onActivityCreated((Activity) fragmentCallbacks.host);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (fragmentCallbacks != null) {
            if (fragmentCallbacks.host != null && fragmentCallbacks.host instanceof Activity) {
                ActivityTracker.getInstance().onActivityDestroyed((Activity) fragmentCallbacks.host);
            }
            // Every request still reachable through its weak reference is cancelled, so pending
            // work does not call back into a destroyed activity.
            for (int i = 0; i < fragmentCallbacks.requestRefs.size(); i++) {
                WeakReference<Cancellable> reference = fragmentCallbacks.requestRefs.get(i);
                if (reference != null && reference.get() != null) {
                    reference.get().cancel();
                }
            }
        }
        // Nulling the holder turns any later item or request callback into a no-op.
        fragmentCallbacks = null;
        super.onDestroy();
    }

    /**
     * Scans fm.fragments from the end and returns the first non-null slot. For example, [A, B,
     * null] gives B. It returns null when the list is null, empty or all null.
     */
    public Fragment getTopFragment() {
        Fragment fragment = null;
        FragmentManagerImpl fm = (FragmentManagerImpl) getSupportFragmentManager();
        if (fm.fragments != null && fm.fragments.size() > 0) {
            for (int i = fm.fragments.size() - 1; i >= 0; i--) {
                if (fm.fragments.get(i) != null) {
                    fragment = fm.fragments.get(i);
                    break;
                }
            }
        }
        return fragment;
    }

    @Override
    public void onSucceeded(Cancellable request) {
        if (fragmentCallbacks != null) fragmentCallbacks.requestRefs.add(new WeakReference<Cancellable>(request));
    }

    @Override
    public void onFailed(Cancellable request) {
        if (fragmentCallbacks != null) {
            for (int i = 0; i < fragmentCallbacks.requestRefs.size(); i++) {
                WeakReference<Cancellable> reference = fragmentCallbacks.requestRefs.get(i);
                if (reference != null && reference.get() != null && reference.get().equals(request)) {
                    fragmentCallbacks.requestRefs.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the fragment dispatch consumes the key; otherwise default handling
        // runs.
        boolean result = dispatchKeyDownToFragment(keyCode, event);
        if (result) return true;
        return handleKeyDownDefault(keyCode, event);
    }

    public boolean dispatchKeyDownToFragment(int keyCode, KeyEvent event) {
        boolean result = false;
        Fragment fragment = getTopFragment();
        if (fragment != null && fragment instanceof BaseLifecycleFragment) {
            BaseLifecycleFragment lifecycleFragment = (BaseLifecycleFragment) fragment;
        }
        return result;
    }

    public boolean handleKeyDownDefault(int keyCode, KeyEvent event) {
        // While isBackKeyDisabled returns true, the back key returns false without reaching super,
        // so the default back handling does not run. Other keys always go to super.
        if (isBackKeyDisabled() && keyCode == KeyEvent.KEYCODE_BACK) return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = dispatchKeyUpToFragment(keyCode, event);
        if (result) return true;
        return handleKeyUpDefault(keyCode, event);
    }

    public boolean dispatchKeyUpToFragment(int keyCode, KeyEvent event) {
        boolean result = false;
        Fragment fragment = getTopFragment();
        if (fragment != null && fragment instanceof BaseLifecycleFragment) {
            BaseLifecycleFragment lifecycleFragment = (BaseLifecycleFragment) fragment;
        }
        return result;
    }

    public boolean handleKeyUpDefault(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean isBackKeyDisabled() {
        return false;
    }

    @Override
    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String text, int duration) {
        ToastUtil.show(text, duration);
    }

    @Override
    public void showToast(int resid, int duration) {
        ToastUtil.show(resid, duration);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupActivity();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupActivity();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupActivity();
    }

    /**
     * Runs after every setContentView overload in this order: window flags, intent, registration,
     * views, listeners, data. Calling setContentView twice runs the hooks twice.
     */
    private void setupActivity() {
        setupWindowFlags();
        handleIntent(getIntent());
        registerActivity();
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void onPause() {
        if (fragmentCallbacks != null) {
            // Undoes the reset done in onStart.
            fragmentCallbacks.release();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        if (fragmentCallbacks != null) {
            fragmentCallbacks.reset();
        }
        super.onStart();
    }

    public void simulateBackKey() {
        // Uses a background thread because Instrumentation's synchronous key injection cannot be
        // called from the main thread. The injected back press then goes through onKeyDown and
        // onKeyUp like a real one.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
