package com.cloud.habit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of a FragmentActivity's screen. FragmentManagerImpl attaches it to the activity, puts its
 * view into the container it was added to and drives it through the lifecycle hooks:
 * a(Activity) onAttach, b(Bundle) onCreate, a(LayoutInflater, ViewGroup, Bundle) onCreateView,
 * a(View, Bundle) onViewCreated, a(Bundle) onActivityCreated, h() onStart, g() onResume,
 * f() onPause, i() onStop, c(Bundle) onSaveInstanceState, c() onDestroy, e() onDetach.
 * An override of a hook that has a body must call through to super.
 */
public abstract class Fragment {
    /** Position in FragmentManagerImpl.fragments while the fragment is active, -1 otherwise. */
    public int index = -1;
    public Bundle arguments;
    /** The fragment's view, from onCreateView until it leaves its container. */
    public View K;
    /** The host activity, from onAttach until after onDetach. */
    public FragmentActivity v;

    /** Kept by FragmentManagerImpl: the tag and container the fragment was added with. */
    public String tag;
    public int containerId;
    /** Kept by FragmentManagerImpl: lifecycle state, one of FragmentManagerImpl's state constants. */
    public int state;
    public boolean hidden;
    /** Number of back stack entries that hold this fragment. */
    public int backStackNesting;
    /** Animation to play on the next view change, 0 for none. */
    public int nextAnim;
    /** State saved by c(Bundle) before the activity was recreated, until the view is made again. */
    public Bundle savedState;
    /** Set by every hook body; FragmentManagerImpl checks that overrides called super. */
    public boolean called;

    public Bundle getArguments() {
        return arguments;
    }

    public Context getHostContext() {
        return v;
    }

    public void a(Activity activity) {
        called = true;
    }

    public void b(Bundle savedInstanceState) {
        called = true;
    }

    public abstract View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void a(View view, Bundle savedInstanceState);

    public void a(Bundle savedInstanceState) {
        called = true;
    }

    public void h() {
        called = true;
    }

    public void g() {
        called = true;
    }

    public void f() {
        called = true;
    }

    public void i() {
        called = true;
    }

    public void c(Bundle outState) {
        called = true;
    }

    public void c() {
        called = true;
    }

    public void e() {
        called = true;
    }
}
