/*
 * A LinearLayout base bound to one data object. The constructors inflate the layout, call
 * BitmapUtils.inject, onInitViews and onReady in that order. bind stores the data and calls render
 * and then onReady, while refresh calls only render; setViewType ignores its argument.
 */
package com.cloud.habit.widget.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import unnamed.BitmapUtils;
import unnamed.DataBindable;

/**
 * 线性布局控件基类
 */
public abstract class MLinearLayout<T extends Object> extends LinearLayout
        implements DataBindable<T> {
    public Context context;

    public T data;

    public MLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public MLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from the constructor, so onReady first runs with data null and before subclass fields
     * are initialized.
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

    @Override
    public void bind(T data) {
        this.data = data;
        // render runs before onReady, so onReady sees the bound view.
        render();
        onReady();
    }

    // 填充视图
    public void onReady() {
    }

    // 使用此方法填充布局
    public void inflateLayout() {
        // 获取布局资源
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
    }

    // 返回布局id
    public int getLayoutResId() {
        return 0;
    }

    public void refresh() {
        render();
    }

    /** 绑定数据 内部子类实现 */
    public abstract void render();

    @Override
    public void setViewType(int viewType) {

    }
}
