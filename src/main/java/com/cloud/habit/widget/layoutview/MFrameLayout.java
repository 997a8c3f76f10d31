/*
 * A FrameLayout base bound to one data object. Each constructor inflates the layout from
 * getLayoutResId, passes the concrete class and this instance to BitmapUtils.inject, then calls
 * onInitViews and onReady. bind stores the data and calls updateView and then onReady. refresh
 * only calls updateView, and the view type is stored for callers.
 */
package com.cloud.habit.widget.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import unnamed.BitmapUtils;
import unnamed.DataBindable;

/** MFrameLayout视图控件基类 */
public abstract class MFrameLayout<T extends Object> extends FrameLayout implements
        DataBindable<T> {
    public Context context;

    public T data;

    public int viewType = 0;

    /** 视图控件基类 */
    public MFrameLayout(final Context context) {
        super(context);
        init(context);
    }

    public MFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MFrameLayout(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from the constructor, so subclass overrides run before the subclass's field
     * initializers and constructor body, and the first onReady sees data still null.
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

    /**
     * 视图绑定数据回调。
     * 使用此方法把此视图与数据进行绑定。
     */
    @Override
    public void bind(final T data) {
        this.data = data;
        updateView();

        // onReady therefore runs once at construction and again after every bind.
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
    public void setViewType(final int layoutType) {
        viewType = layoutType;
    }

    /**
     * 返回布局类型
     */
    public int getViewType() {
        return viewType;
    }

    /** 使用此方法填充布局 */
    public void inflateLayout() {
        // 获取布局资源
        final int layoutResId = getLayoutResId();
        // An id of 0 inflates nothing; otherwise the inflated views are attached as children of
        // this layout.
        if (layoutResId != 0) {
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
    }

    /** 返回布局id */
    public int getLayoutResId() {
        return 0;
    }

    /** 刷新视图 */
    public void refresh() {
        updateView();
    }

    public abstract void updateView();
}
