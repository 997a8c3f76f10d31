/*
 * Base for the app's activities: every setContentView call runs one fixed setup chain (window
 * flags, intent, view injection, views, listeners, data) and then styles the status bar, choosing
 * a method by API level and by whether the device looks like Meizu or MIUI. Subclasses change
 * behaviour by overriding the hook methods, which default to empty bodies or fixed true/false. It
 * also tracks Cancellable tasks through weak references, reports page start and end to TCAgent,
 * and sends the user to login on resume when a screen needs it.
 */
package com.cloud.habit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.LoginActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

import unnamed.ActivityTracker;
import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.Cancellable;
import unnamed.Client;
import unnamed.ToastUtil;
import unnamed.User;

public abstract class BaseActivity extends Activity implements Client {
    /**
     * Weak references so tracked tasks can still be collected; onSucceeded adds, onFailed removes,
     * cancelAllTasks cancels the ones still alive.
     */
    public ArrayList<WeakReference<Cancellable>> taskRefs = new ArrayList<WeakReference<Cancellable>>();

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each overload runs the full setup chain, so calling setContentView twice repeats
        // handleIntent, initViews, bindListeners and initData.
        setupStatusBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupStatusBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupStatusBar();
    }

    public final void setupStatusBar() {
        setupWindowFlags();
        // The order matters: intent values are read before views are injected and initialised, and
        // initData runs last so it can use views and listeners already in place.
        handleIntent(getIntent());
        injectViews();
        initViews();
        bindListeners();
        initData();
        if (isStatusBarAdjustable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以上
                Window window = getWindow();
                // draw the system bar background and drop the translucent status flag
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                // First child of the content frame, i.e. the layout passed to setContentView; with
                // fitsSystemWindows it gets padding for the status bar that the layout flags above
                // now draw under.
                View content = ((ViewGroup) (window.findViewById(Window.ID_ANDROID_CONTENT))).getChildAt(0);
                if (content != null) {
                    ViewCompat.setFitsSystemWindows(content, true);
                    ViewCompat.requestApplyInsets(content);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4
                // 透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                ViewGroup content = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
                // 内容布局
                View content2 = content.getChildAt(0);

                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                // Any view tagged statusBarView is taken out of the decor view before the content
                // margin is adjusted.
                View statusBarView = decorView.findViewWithTag("statusBarView");
                if (statusBarView != null) {
                    decorView.removeView(statusBarView);
                }

                int statusBarHeight = 0;
                // The system dimen status_bar_height; when the lookup returns 0 the height stays 0
                // and the margin below is left unchanged.
                int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0)
                    statusBarHeight = getResources().getDimensionPixelOffset(
                            resId);
                // A layout tagged marginAdded has its top margin reduced by the status bar height
                // and the tag cleared, so a second call skips it; e.g. a 72px margin with a 72px
                // bar becomes 0.
                if (content2 != null && "marginAdded".equals(content2.getTag())) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content2.getLayoutParams();
                    params.topMargin -= statusBarHeight;
                    content2.setLayoutParams(params);
                    content2.setTag(null);// 已处理
                }
                if (content2 != null) ViewCompat.setFitsSystemWindows(content2, true);
            }

            //处理系统标题栏浅色处理.
            boolean isMeizu;
            try {
                // getMethod throws when Build has no hasSmartBar method, so any device without it
                // is treated as not Meizu.
                isMeizu = Build.class.getMethod("hasSmartBar") != null;
            } catch (Exception e) {
                isMeizu = false;
            }
            if (isMeizu) {//魅族手机处理
                WindowManager.LayoutParams params = getWindow().getAttributes();
                try {
                    Class<?> lpClass = Class.forName("android.view.WindowManager$LayoutParams");
                    Field darkFlag = lpClass.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    int darkFlagValue = darkFlag.getInt(params);
                    Field meizuFlags = lpClass.getDeclaredField("meizuFlags");
                    meizuFlags.setAccessible(true);
                    int flags = meizuFlags.getInt(params);
                    // A light status bar sets the dark-icon bit and keeps the others; e.g. flags
                    // 0b0100 with a flag value of 0b0001 become 0b0101, and the else branch clears
                    // only that bit.
                    if (isLightStatusBar())
                        flags |= darkFlagValue;
                    else flags &= ~darkFlagValue;
                    meizuFlags.set(params, flags);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //xiaomi
                boolean isMiui = false;
                try {
                    //MIUI
                    Properties p = new Properties();
                    // MIUI is recognised by any of three properties in the system build.prop; an
                    // unreadable file counts as not MIUI.
                    FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                    try {
                        p.load(in);
                    } finally {
                        in.close();
                    }
                    isMiui = p.getProperty("ro.miui.ui.version.code", null) != null
                            || p.getProperty("ro.miui.ui.version.name", null) != null
                            || p.getProperty("ro.miui.internal.storage", null) != null;
                } catch (IOException e) {
                    isMiui = false;
                }

                if (isMiui) {
                    Class<? extends Window> clazz = getWindow().getClass();
                    try {
                        int darkModeFlag = 0;
                        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        darkModeFlag = field.getInt(layoutParams);
                        // setExtraFlags takes a value and a mask: both set to the flag turns the
                        // dark mode bit on, value 0 with the flag as mask turns only that bit off.
                        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

                        if (isLightStatusBar())
                            extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                        else extraFlagField.invoke(getWindow(), 0, darkModeFlag);//清除黑色字体
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (isLightStatusBar()) {
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices return
                        // here with the status bar left as set above.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return;
                        }
                        View decorView = getWindow().getDecorView();
                        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        // This replaces the visibility set in the Lollipop branch, dropping
                        // LAYOUT_STABLE for light bars.
                        decorView.setSystemUiVisibility(systemUiVisibility);
                    } else {
                        View decorView = getWindow().getDecorView();
                        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        decorView.setSystemUiVisibility(systemUiVisibility);
                    }
                }
            }
        }
    }

    public boolean isStatusBarAdjustable() {
        return true;
    }

    public void handleIntent(Intent intent) {
    }

    public void injectViews() {
        // Passes the concrete subclass and this instance, and runs before initViews in the setup
        // chain.
        BitmapUtils.inject(this.getClass(), this);
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    public boolean isLightStatusBar() {
        return false;
    }

    public boolean shouldSetWindowFlag() {
        return true;
    }

    public boolean hasExitAnimation() {
        return false;
    }

    @SuppressLint("InlinedApi")
    public void setupWindowFlags() {
        if (shouldSetWindowFlag()) {
            // Hardware acceleration is turned on unless a subclass returns false from
            // shouldSetWindowFlag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (hasExitAnimation()) {
            // overridePendingTransition is called right after finish so the slide-out animation
            // applies to this exit.
            overridePendingTransition(R.anim.anim_none, R.anim.activity_bottom_out);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API 26 and only for translucent activities: the orientation is unlocked before
        // super.onCreate, and setRequestedOrientation below skips the request in the same case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && AppUtils.isActivityTranslucent(this)) {
            AppUtils.unlockScreenOrientation(this);
        }
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().onActivityCreated(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks are cancelled after super.onDestroy and before the tracker is told.
        cancelAllTasks();
        ActivityTracker.getInstance().onActivityDestroyed(this, true, false);
    }

    public void cancelAllTasks() {
        for (int i = 0; i < taskRefs.size(); i++) {
            WeakReference<Cancellable> ref = taskRefs.get(i);
            // Entries whose task has already been collected are skipped.
            if (ref != null && ref.get() != null) {
                ref.get().cancel();
            }
        }
    }

    public void showToast(int resId) {
        showToast(resId, 0);
    }

    public void showToast(int resId, int duration) {
        ToastUtil.show(resId, duration);
    }

    public void showToast(String str) {
        showToast(str, 0);
    }

    public void showToast(String str, int duration) {
        ToastUtil.show(str, duration);
    }

    @Override
    public void onSucceeded(Cancellable result) {
        // Registers the task weakly so cancelAllTasks can cancel it on destroy.
        taskRefs.add(new WeakReference<Cancellable>(result));
    }

    @Override
    public void onFailed(Cancellable cookie) {
        for (int i = 0; i < taskRefs.size(); i++) {
            WeakReference<Cancellable> ref = taskRefs.get(i);
            if (ref != null && ref.get() != null) {
                // Matches by equals and removes only the first match; cleared references are left
                // in the list.
                if (ref.get().equals(cookie)) {
                    taskRefs.remove(i);
                    break;
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getName());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing uses the class name as the page name, paired with onPageEnd in onPause.
        TCAgent.onPageStart(this, getClass().getName());
        // A screen that requires login (the default) and finds no signed-in user logs out and
        // sends the user to LoginActivity.
        if (requiresLogin() && !User.get().isLogin()) {
            User.get().logout();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    public boolean requiresLogin() {
        // Screens reachable without login override this to return false.
        return true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && AppUtils.isActivityTranslucent(this)) {
            /* No need to set orientation of a translucent activity. */
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public void openActivity(Class<?> clazz) {
        Intent i = new Intent(this, clazz);
        startActivity(i);
    }

    public void openActivityForResult(Class<?> clazz, int requestCode) {
        Intent i = new Intent(this, clazz);
        startActivityForResult(i, requestCode);
    }
}
