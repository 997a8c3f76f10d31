package com.cloud.habit.app.fragment;

/**
 * Set once a fragment host (BaseFragmentActivity) has been created in this process.
 */
public class FragmentConfig {
    public static boolean enabled;
}
