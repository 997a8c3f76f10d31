package com.cloud.habit.widget.loading;

import android.content.Context;

import com.cloud.habit.R;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * <p>Name: 加载中视图 </p>
 * The default loading pane of LoadingLayout and LoadingActivity: a spinner and a label.
 */
public class LoadingView extends MRelativeLayout<Void> {

    public LoadingView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.widget_loadingview;
    }

    /**
     * No data is bound (the type is Void), so there is nothing to render.
     */
    @Override
    public void render() {
    }
}
