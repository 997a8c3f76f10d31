/*
 * A RelativeLayout base bound to one data object, constructed like the other bases: inflate,
 * BitmapUtils.inject, onInitViews, onReady. bind stores the data and calls render and then
 * onReady. refresh only renders, the view type is stored, and runOnUiThread posts through an
 * Activity.
 */
package com.cloud.habit.widget.layoutview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import unnamed.ActivityTracker;
import unnamed.BitmapUtils;
import unnamed.DataBindable;

/**
 * 相对布局控件基类
 */
public abstract class MRelativeLayout<T extends Object> extends RelativeLayout
        implements DataBindable<T> {
    public Context context;

    public T data;

    // 视图类型
    public int viewType = 0;

    public MRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from the constructor, so overrides see data as null and subclass fields not yet
     * initialized.
     */
    public void init(Context context) {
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

    /**
     * 视图绑定数据回调。
     * 使用此方法把此视图与数据进行绑定。
     */
    @Override
    public void bind(T data) {
        this.data = data;
        // render runs before onReady.
        render();

        onReady();
    }

    /**
     * 初始化或绑定数据完成后回调
     */
    public void onReady() {
    }

    /**
     * 设置布局类型
     */
    @Override
    public void setViewType(int layoutType) {
        this.viewType = layoutType;
    }
    
    /**
     * 填充布局
     */
    public void inflateLayout() {
        // 获取布局资源
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
    }

    /**
     * 在UI线程中执行runnable
     */
    public void runOnUiThread(Runnable runnable) {
        // Prefers the own context when it is an Activity, else ActivityTracker's current one; if
        // both are missing the runnable never runs.
        Activity activity = (context instanceof Activity) ? (Activity) context
                : ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /** 返回布局id */
    public int getLayoutResId() {
        return 0;
    }

    /**
     * 刷新重绘
     */
    public void refresh() {
        render();
    }

    /** 绑定数据 内部子类实现 */
    public abstract void render();
}
