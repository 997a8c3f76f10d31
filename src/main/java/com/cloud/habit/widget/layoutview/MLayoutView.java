/*
 * A RelativeLayout base with no data type, built in the same order as the other bases. render runs
 * on each attach to a window and on refresh. It also offers helpers to start an activity by class
 * and to post work to the UI thread.
 */
package com.cloud.habit.widget.layoutview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import unnamed.ActivityTracker;
import unnamed.BitmapUtils;

/**
 * 布局视图控件基类
 */
public abstract class MLayoutView extends RelativeLayout {
    public Context context;

    public MLayoutView(final Context context) {
        super(context);
        init(context);
    }

    public MLayoutView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MLayoutView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from every constructor, before subclass field initializers run.
     */
    public void init(final Context context) {
        this.context = context;
        inflateLayout();
        injectViews();
        onInitViews();
        onReady();
    }

    // 反射定义的控件赋值
    public void injectViews() {
        BitmapUtils.inject(getClass(), this);
    }

    // 初始化界面
    public void onInitViews() {
    }

    // 填充视图
    public void onReady() {
    }

    // 使用此方法填充布局
    public void inflateLayout() {
        // 获取布局资源
        final int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
    }

    // 返回布局id
    public int getLayoutResId() {
        return 0;
    }

    // 启动新的activity
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(context, cls);
        context.startActivity(i);
    }

    /** 在UI线程中执行runnable */
    public void runOnUiThread(Runnable runnable) {
        // Uses the view's own context if it is an Activity, otherwise the one ActivityTracker
        // reports; with neither, the runnable is dropped without running.
        Activity activity = (context instanceof Activity) ? (Activity) context
                : ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void refresh() {
        render();
    }

    /** 在UI线程中绑定数据,实际在attachedToWindow时进行 */
    public abstract void render();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is detached and attached again renders again.
        render();
    }

}
