/*
 * A vertical ScrollView base built from XML attributes alone, since only the attribute constructor
 * exists, in the same order as the other bases: inflate, BitmapUtils.inject, onInitViews, onReady.
 */
package com.cloud.habit.widget.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import unnamed.BitmapUtils;

/**
 * 垂直滚动视图控件基类
 */
public abstract class MScrollView<T extends Object> extends ScrollView {
    public Context context;

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from the constructor, before subclass field initializers.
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

    // 填充视图
    public void onReady() {
    }

    public void inflateLayout() {
        // 获取布局资源
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            // A ScrollView holds one direct child, so the inflated layout needs a single root.
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
    }

    public int getLayoutResId() {
        return 0;
    }
}
