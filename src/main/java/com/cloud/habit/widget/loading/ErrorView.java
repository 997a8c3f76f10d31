package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.R;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * <p>Name: 加载错误界面 </p>
 */
public class ErrorView extends MRelativeLayout<Void> {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ErrorView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        // This is the default error view that LoadingLayout.createErrorView creates. Clicking it
        // calls retry.
        return R.layout.widget_errorview;
    }

    @Override
    public void render() {
    }
}
