/*
 * Shows a group header row in a letter-indexed list: the inflated widget_letter_group layout's
 * text view displays the key of the bound SortableBase item.
 */
package com.cloud.habit.widget.letter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

import unnamed.SortableBase;

public class ListGroup extends MRelativeLayout<SortableBase> {
    @ViewInject
    public TextView tvalpha;

    /**
     * 构造函数
     *
     * @param context   上下文。
     * @param attrs     属性。
     */
    public ListGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.widget_letter_group;
    }

    @Override
    public void render() {
        // data must already be bound when render runs, or reading data.key throws
        // NullPointerException.
        tvalpha.setText(data.key);
    }

}
