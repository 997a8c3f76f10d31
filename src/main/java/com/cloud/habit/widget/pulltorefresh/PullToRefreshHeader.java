package com.cloud.habit.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.habit.R;

/**
 * The header a pull-to-refresh container shows while it is pulled: an arrow and a label that
 * follow the pull, then a spinner while refreshing. Mode 1 is a pull down from the top, mode 2 a
 * pull up from the bottom (load more).
 */
public class PullToRefreshHeader extends LinearLayout {
    public int mode;
    public ImageView arrowView;
    public View progressView;
    public TextView textView;

    public PullToRefreshHeader(Context context, int mode) {
        super(context);
        this.mode = mode;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_pulltorefresh_header, this, true);
        arrowView = (ImageView) findViewById(R.id.pull_to_refresh_image);
        progressView = findViewById(R.id.pull_to_refresh_progress);
        textView = (TextView) findViewById(R.id.pull_to_refresh_text);
        arrowView.setImageResource(mode == 2 ? R.drawable.widget_pulltorefresh_up_arrow
                : R.drawable.widget_pulltorefresh_down_arrow);
        reset();
    }

    /** Being pulled, not yet far enough to refresh. */
    public void pullToRefresh() {
        arrowView.setVisibility(VISIBLE);
        arrowView.setRotation(0);
        progressView.setVisibility(GONE);
        textView.setText(mode == 2 ? R.string.widget_pulltorefresh_pullup_label
                : R.string.widget_pulltorefresh_pulldown_label);
    }

    /** Pulled far enough: letting go refreshes. */
    public void releaseToRefresh() {
        arrowView.setVisibility(VISIBLE);
        arrowView.setRotation(180);
        progressView.setVisibility(GONE);
        textView.setText(R.string.widget_pulltorefresh_release_label);
    }

    /** The refresh (or the next page) is loading. */
    public void refreshing() {
        arrowView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        textView.setText(mode == 2 ? R.string.widget_pulltorefresh_loadmore_label
                : R.string.widget_pulltorefresh_refreshing_label);
    }

    public void reset() {
        pullToRefresh();
    }
}
