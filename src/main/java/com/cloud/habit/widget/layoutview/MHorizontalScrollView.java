/*
 * A HorizontalScrollView base bound to one data object, built in the same order: inflate from
 * getLayoutResId, BitmapUtils.inject, onInitViews, onReady. bind stores the data and calls
 * onDataChanged and then onReady, and setViewType ignores its argument.
 */
package com.cloud.habit.widget.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;

import unnamed.BitmapUtils;
import unnamed.DataBindable;

/**
 * 横向滚动视图
 */
public abstract class MHorizontalScrollView<T extends Object> extends
        HorizontalScrollView implements DataBindable<T> {
    public Context context;

    public T data;

    public MHorizontalScrollView(final Context context) {
        super(context);
        init(context);
    }

    public MHorizontalScrollView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MHorizontalScrollView(final Context context,
            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from the constructor, before subclass field initializers, so overrides cannot rely on
     * subclass fields yet.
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

    @Override
    public void bind(final T data) {
        this.data = data;
        // Only bind calls this here; after changing data in place, callers invoke it themselves.
        onDataChanged();
        onReady();
    }

    /**
     * 数据变化回调 若需要刷新数据 需要主动调用此方法
     */
    public abstract void onDataChanged();

    public void onReady() {
    }

    @Override
    public void setViewType(int layoutType) {

    }

    public void inflateLayout() {
        // 获取布局资源
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            // A HorizontalScrollView accepts a single direct child, so the inflated layout needs
            // one root.
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
    }

    public int getLayoutResId() {
        return 0;
    }
}
