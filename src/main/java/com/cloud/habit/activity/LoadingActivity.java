/*
 * Wraps any content passed to setContentView in a RelativeLayout that stacks the content under an
 * optional blank view, an optional error view and a required loading view, all initially hidden
 * except the content. loadState records which layer was last shown. showLoadingView, showErrorView
 * and showContentView switch the visibilities and update it; the first two return early when
 * already in their state. Clicks on the blank or error view, and onResume when a subclass opts in
 * through shouldLoadOnResume, all call retryLoad, which by default only shows the loading view.
 */
package com.cloud.habit.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cloud.habit.widget.loading.BlankView;
import com.cloud.habit.widget.loading.ErrorView;
import com.cloud.habit.widget.loading.LoadingView;

/**
 * 通用UI实现(loading,empty,error)
 */
public abstract class LoadingActivity extends BaseActivity {

    // 0: initial, 1: views added, 2: loading, 4: content shown, 5: error shown
    public int loadState = 0;

    public View loadingView;
    public View contentView;
    public View blankView;
    public View errorView;

    /**
     * Children are added content first and loading last, so later overlays draw on top of earlier
     * ones; -1 is MATCH_PARENT for both width and height.
     */
    public final View wrapWithLoadingLayout(View v) {
        RelativeLayout parent = new RelativeLayout(getBaseContext());

        // The content's background moves to the wrapper so it stays visible behind the overlays
        // while contentView is GONE.
        if (v.getBackground() != null) {
            parent.setBackground(v.getBackground());
            v.setBackground(null);
        }

        //add contentView first
        contentView = v;
        parent.addView(contentView, -1, -1);

        //add blankView
        int blankLayoutResId = getBlankLayoutResId();
        // A resource id of 0 means no layout. The create method is then the fallback, and if it
        // returns null, no blank view is added.
        if (blankLayoutResId != 0) {
            blankView = LayoutInflater.from(this).inflate(blankLayoutResId, null, false);
        }
        if (blankView == null) {
            blankView = createBlankView();
        }

        if (blankView != null) {
            parent.addView(blankView, -1, -1);
            blankView.setVisibility(View.GONE);
        }

        //add errorView
        int errorLayoutResId = getErrorLayoutResId();
        if (errorLayoutResId != 0) {
            errorView = LayoutInflater.from(this).inflate(errorLayoutResId, null, false);
        }
        if (errorView == null) {
            errorView = createErrorView();
        }

        if (errorView != null) {
            parent.addView(errorView, -1, -1);
            errorView.setVisibility(View.GONE);
        }


        //add loadingView
        int loadingResId = getLoadingLayoutResId();
        if (loadingResId != 0) {
            loadingView = LayoutInflater.from(this).inflate(loadingResId, null, false);
        }

        if (loadingView == null) {
            loadingView = createLoadingView();
        }


        // Unlike the blank and error views, a loading view is required, so a subclass that returns
        // 0 and null from both loading hooks fails here.
        if (loadingView != null) {
            parent.addView(loadingView, -1, -1);
            loadingView.setVisibility(View.GONE);
        } else {
            throw new IllegalStateException(
                    "you should override getLoadingResId or getLoadingView method");
        }

        loadState = 1;

        return parent;
    }

    /**
     * Only views that already exist when this runs get a click listener, so it depends on
     * setContentView having built them first.
     */
    @Override
    public void bindListeners() {
        if (blankView != null) {
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }

        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }
    }

    public boolean shouldLoadOnResume() {
        return false;
    }

    public int getBlankLayoutResId() {
        return 0;
    }

    public View createBlankView() {
        BlankView blankView = new BlankView(this);
        return blankView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries happen only from state 1, before anything has been loaded, or from state 5 when
        // isRetryEnabled allows it. For example, after showErrorView sets 5, returning to the
        // screen calls retryLoad.
        if (shouldLoadOnResume()) {
            if (loadState == 1) {
                retryLoad();
            } else if (loadState == 5 && isRetryEnabled()) {
                retryLoad();
            }
        }
    }

    public int getErrorLayoutResId() {
        return 0;
    }

    public View createErrorView() {
        ErrorView errorView = new ErrorView(this);
        return errorView;
    }


    public int getLoadingLayoutResId() {
        return 0;
    }

    public View createLoadingView() {
        LoadingView loadingView = new LoadingView(this);
        return loadingView;
    }

    /**
     * All three overloads go through wrapWithLoadingLayout, so contentView and the overlays are
     * set whichever one is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(wrapWithLoadingLayout(LayoutInflater.from(this).inflate(
                layoutResID, null, false)));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapWithLoadingLayout(view));
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(wrapWithLoadingLayout(view), params);
    }

    public boolean isRetryEnabled() {
        return true;
    }

    public void showErrorView() {
        if (loadState == 5) {
            //已经为失败状态啦
            return;
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }

        loadState = 5;
    }

    public void showLoadingView() {
        if (loadState == 2) {
            return;
        }

        if (contentView != null) {
            // By default the content stays visible beneath the loading view.
            contentView.setVisibility(shouldHideContentOnLoad() ? View.GONE : View.VISIBLE);
        }

        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        loadState = 2;
    }

    /**
     * There is no early return here: every call resets all four visibilities and sets state 4.
     */
    public void showContentView() {

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        loadState = 4;
    }

    public boolean shouldHideContentOnLoad() {
        return false;
    }

    /**
     * Blank-view clicks, error-view clicks and onResume all end here.
     */
    public void retryLoad() {
        showLoadingView();
    }
}
