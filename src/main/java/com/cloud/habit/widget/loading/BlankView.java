package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.R;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * <p>Name: 空白视图 </p>
 */
public class BlankView extends MRelativeLayout<Void> {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BlankView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        // This is the default empty view that LoadingLayout.createEmptyView creates. Clicking it
        // calls retry.
        return R.layout.widget_blankview;
    }

    /**
     * No data is bound (the type is Void), so there is nothing to render.
     */
    @Override
    public void render() {
    }
}
