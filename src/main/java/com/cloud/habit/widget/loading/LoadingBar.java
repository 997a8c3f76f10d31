/*
 * Shows load progress as a percentage in a vertically oriented linear layout. init replaces the
 * base setup with a fixed sequence: inflate widget_loadingbar, inject views, look up the percent
 * text, then mark the bar as not focusable and not clickable. setProgress clamps its input to
 * 0..100 before writing it as text.
 */
package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.widget.layoutview.MLinearLayout;

import unnamed.ProgressIndicator;

public class LoadingBar extends MLinearLayout<Void> implements ProgressIndicator {
    /**
     * 百分比。
     */
    public TextView percentText;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LoadingBar(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 样式
     */
    public LoadingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // inflateLayout must run before injectViews and onInitViews, because their lookups search
        // the inflated children.
        inflateLayout();
        injectViews();
        onInitViews();
        onReady();
        setFocusable(false);
        setClickable(false);
        setOrientation(VERTICAL);
    }

    @Override
    public void setProgress(int progress) {
        // percentText stays null until onInitViews finds it, and it also stays null if the layout
        // lacks the loadingbar_txt view; in either case the call does nothing.
        if (percentText != null) {
            // Clamps, so 130 shows "100%" and -5 shows "0%".
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }
            percentText.setText(String.valueOf(progress) + "%");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.widget_loadingbar;
    }

    @Override
    public void render() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onInitViews() {
        final ProgressBar prgBar = (ProgressBar) findViewById(R.id.loadingbar_prg);
        // Only percentText is kept in a field; setProgress updates only this text and nothing
        // else.
        percentText = (TextView) findViewById(R.id.loadingbar_txt);

    }
}
