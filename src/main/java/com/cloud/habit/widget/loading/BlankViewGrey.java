package com.cloud.habit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.R;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * <p>Name: 空白视图 </p>
 */
public class BlankViewGrey extends MRelativeLayout<Void> {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BlankViewGrey(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public BlankViewGrey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        // Grey variant of BlankView. It binds no data, so render stays empty.
        return R.layout.widget_blankview_grey;
    }

    @Override
    public void render() {
    }
}
