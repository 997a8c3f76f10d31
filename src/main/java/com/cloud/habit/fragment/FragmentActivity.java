/*
 * Each activity callback calls super first and then moves the fragments to a matching state, so
 * fragments follow the activity on the way up and on the way down. onPause dispatches STARTED, the
 * state onStart reached. onStop dispatches ACTIVITY_CREATED rather than the CREATED that onCreate
 * used. Fragment state is written to the outgoing bundle and read back in onCreate.
 */
package com.cloud.habit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.FragmentManager;
import unnamed.FragmentManagerImpl;

/**
 * Activity that hosts Fragments. It owns one FragmentManagerImpl and moves its fragments along with
 * its own lifecycle; Back first pops the fragment back stack. The setup hooks are implemented by
 * BaseFragmentActivity.
 */
public abstract class FragmentActivity extends Activity {
    /**
     * Key for the bundle from saveAllState in onSaveInstanceState, read back in onCreate; changing
     * it loses saved fragments across recreation.
     */
    public static final String FRAGMENTS_TAG = "habit:fragments";

    public final FragmentManagerImpl fragmentManager = new FragmentManagerImpl(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public abstract void initData();

    public abstract void initListeners();

    public abstract void initViews();

    public abstract void setupWindowFlags();

    public abstract boolean shouldSetWindowFlag();

    public abstract void handleIntent(Intent intent);

    public abstract void registerActivity();

    public abstract void showToast(String text);

    public abstract void showToast(String text, int duration);

    public abstract void showToast(int resid, int duration);

    public abstract boolean isLightStatusBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments saved before the activity was recreated come back with their back stack.
        if (savedInstanceState != null) {
            // Restoring comes before the CREATED dispatch, so restored fragments are moved to
            // created together with the others.
            fragmentManager.restoreAllState(savedInstanceState.getBundle(FRAGMENTS_TAG));
        }
        fragmentManager.dispatch(FragmentManagerImpl.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatch(FragmentManagerImpl.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatch(FragmentManagerImpl.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.dispatch(FragmentManagerImpl.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.dispatch(FragmentManagerImpl.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.dispatch(FragmentManagerImpl.INITIALIZING);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(FRAGMENTS_TAG, fragmentManager.saveAllState());
    }

    @Override
    public void onBackPressed() {
        // The activity's default Back, which finishes it, runs only when no back stack entry was
        // popped.
        if (!fragmentManager.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
