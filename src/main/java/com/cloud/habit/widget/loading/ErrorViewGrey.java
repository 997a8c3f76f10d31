package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.R;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * <p>Name: 加载错误界面 </p>
 */
public class ErrorViewGrey extends MRelativeLayout<Void> {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ErrorViewGrey(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public ErrorViewGrey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        // Grey variant of ErrorView. It binds no data (Void), so render has nothing to do.
        return R.layout.widget_errorview_grey;
    }

    @Override
    public void render() {
    }
}
