/*
 * Stacks four full-size panes (content, blank, error, loading) in a RelativeLayout and shows one
 * at a time according to load progress. The constructors build all panes, bind tap-to-retry, and
 * set state to 1. Each attach to a window then calls onAttachedLoad, which may call retry. The
 * show* methods switch visibility and record the state: 2 loading, 4 content or empty, 5 error.
 * Outside pane construction, child views added to this layout, such as XML children, are
 * redirected into the content pane.
 */
package com.cloud.habit.widget.loading;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import unnamed.ActivityTracker;
import unnamed.BitmapUtils;

public class LoadingLayout extends RelativeLayout {
    public Context context;
    public View blankView;
    public View contentView;
    public View errorView;
    public View loadingView;
    /**
     * 0 before initialize finishes, 1 after it, 2 loading, 4 content or empty, 5 error.
     * onAttachedLoad and the show* guards rely on these codes.
     */
    public int state = 0;
    /**
     * True only inside inflateViews; it lets addView attach the panes to this layout itself.
     */
    public boolean inflating;

    public LoadingLayout(Context context) {
        super(context);
        initialize(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Panes are created first so that injection, onCreateViews and retry binding can find them.
     * State becomes 1 last, which lets the first onAttachedLoad call retry.
     */
    public void initialize(Context context) {
        this.context = context;
        inflateViews();
        injectViews();
        onCreateViews();
        bindRetryListeners();
        onViewsReady();
        state = 1;
    }


    public void injectViews() {
        BitmapUtils.inject(getClass(), this);
    }

    /**
     * 替代Activity的runOnUiThread的方法，提供支持多重Context和独立线程处理。
     *
     * @param runnable 要执行的逻辑。
     */
    public void runOnUiThread(Runnable runnable) {
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // When the context is not an Activity, the tracker's current activity is used; if that
            // is also null, the runnable is dropped without running.
            activity = ActivityTracker.getInstance().getCurrentActivity();
        }
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        // Outside pane construction, the child is added to the content pane when it is a
        // ViewGroup, with index and params passed on; otherwise it is not added anywhere.
        if (inflating) {
            super.addView(child, index, params);
        } else if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).addView(child, index, params);
        }
    }

    @Override
    public boolean addViewInLayout(View child, int index,
                                      android.view.ViewGroup.LayoutParams params,
                                      boolean preventRequestLayout) {
        // Outside pane construction, nothing is added and false is returned.
        if (inflating) {
            return super.addViewInLayout(child, index, params, preventRequestLayout);
        } else {
            return false;
        }
    }


    /**
     * 获得错误界面布局。
     */
    public int getErrorLayoutId() {
        // 0 tells inflateViews to fall back to createErrorView; the same rule holds for the other
        // get*LayoutId methods.
        return 0;
    }

    /**
     * 创建错误界面
     *
     * @return 错误界面
     */
    public View createErrorView() {
        return new ErrorView(context);
    }


    /**
     * 获得加载界面布局。
     */
    public int getLoadingLayoutId() {
        return 0;
    }

    /**
     * 创建加载界面
     *
     * @return 加载界面
     */
    public View createLoadingView() {
        return new LoadingView(context);
    }

    /**
     * 获得无数据界面。
     */
    public int getEmptyLayoutId() {
        return 0;
    }

    /**
     * 创建无数据界面
     *
     * @return 无数据界面
     */
    public View createEmptyView() {
        return new BlankView(context);
    }

    /**
     * 获得内容布局。
     *
     * @return 内容布局。
     */
    public int getContentLayoutId() {
        return 0;
    }

    /**
     * 创建内容视图。
     *
     * @return 内容视图。
     */
    public View createContentView() {
        // A null result makes inflateViews use an empty RelativeLayout as the content pane.
        return null;
    }

    /**
     * 当视图绑定到窗口，并触发加载函数。
     */
    public void onAttachedLoad() {
        if (isAutoLoad()) {
            // After construction, state 1 always leads to retry. State 5 (error) retries only if
            // shouldReload is true. States 2 and 4 never do, so re-attaching while loading or
            // showing content does not reload.
            if (state == 1 || state == 5) {
                if (state == 1 || shouldReload()) {
                    retry();
                }
            }
        }
    }

    /**
     * 重新加载。
     */
    public void retry() {
        // The base version only shows the loading pane; subclasses override it to start the actual
        // load.
        showLoading();
    }

    /**
     * 初始化视图完成后触发。
     */
    public void onViewsReady() {
    }

    /**
     * 初始化视图。
     */
    public void onCreateViews() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so onAttachedLoad must tolerate being called more than once.
        onAttachedLoad();
    }

    /**
     * 显示内容。
     */
    public void showContent() {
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
        // Content and empty share state 4, so onAttachedLoad treats both the same way.
        state = 4;
    }

    /**
     * 显示加载。
     */
    public void showLoading() {
        // While already loading, repeated calls return early without touching the panes.
        if (state == 2) {
            return;
        }
        if (contentView != null) {
            // shouldHideContentOnLoading decides whether the content stays visible under the
            // loading pane.
            contentView.setVisibility(shouldHideContentOnLoading() ? View.GONE : View.VISIBLE);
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
        state = 2;
    }

    /**
     * 显示错误。
     */
    public void showError() {
        // Repeated calls return early while the error pane is already shown.
        if (state == 5) {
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
        state = 5;
    }

    /**
     * 显示无数据。
     */
    public void showEmpty() {
        // Unlike showLoading and showError, showEmpty has no early return and always sets
        // visibility again.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (blankView != null) {
            blankView.setVisibility(View.VISIBLE);
        }
        state = 4;
    }

    public boolean isAutoLoad() {
        return true;
    }

    public boolean shouldReload() {
        return true;
    }

    public boolean shouldHideContentOnLoading() {
        return true;
    }

    /**
     * 绑定重试点击事件。
     */
    public void bindRetryListeners() {
        if (!showActionButton()) {
            // Without the action the empty pane is only a notice: no "tap to reload" and no retry.
            hideAction(blankView);
        } else if (blankView != null) {
            blankView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    retry();
                }
            });
        }
        if (errorView != null) {
            // The error pane always retries on tap, whatever showActionButton returns.
            errorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    retry();
                }
            });
        }
    }

    /**
     * Whether the empty pane offers its "tap to reload" action.
     */
    public boolean showActionButton() {
        return true;
    }

    /**
     * Hides the pane's action text (the view tagged "action").
     */
    public void hideAction(View pane) {
        // Searches the pane and its descendants for the tag, and also accepts a null pane.
        View action = pane != null ? pane.findViewWithTag("action") : null;
        if (action != null) {
            action.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视图。
     */
    public void inflateViews() {
        // ViewGroup.addView(child, width, height) routes through the overridden addView(child,
        // index, params), so this flag must be set or the panes would be sent into the content
        // pane instead.
        inflating = true;
        {
            final int contentId = getContentLayoutId();
            if (contentId != 0) {
                // With a null root, the inflated root has no parent params; the addView below
                // always gives each pane MATCH_PARENT width and height.
                contentView = LayoutInflater.from(context).inflate(contentId, null, false);
            }
            if (contentView == null) {
                contentView = createContentView();
            }
            if (contentView == null) {
                contentView = new RelativeLayout(context);
            }
            // Children added later draw on top: content at the bottom, then blank, error, and
            // loading uppermost.
            addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        {
            final int blankId = getEmptyLayoutId();
            if (blankId != 0) {
                blankView = LayoutInflater.from(context).inflate(blankId, null, false);
            }
            if (blankView == null) {
                blankView = createEmptyView();
            }
            if (blankView != null) {
                addView(blankView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                blankView.setVisibility(View.GONE);
            }
        }
        {
            final int errorId = getErrorLayoutId();
            if (errorId != 0) {
                errorView = LayoutInflater.from(context).inflate(errorId, null, false);
            }
            if (errorView == null) {
                errorView = createErrorView();
            }
            if (errorView != null) {
                addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                errorView.setVisibility(View.GONE);
            }
        }
        {
            final int loadingId = getLoadingLayoutId();
            if (loadingId != 0) {
                loadingView = LayoutInflater.from(context).inflate(loadingId, null, false);
            }
            if (loadingView == null) {
                loadingView = createLoadingView();
            }
            if (loadingView == null) {
                // A loading pane is required. The other optional panes are skipped when their
                // factory returns null.
                throw new IllegalStateException("you should override getLoadingResId or getLoadingView method");
            }
            addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadingView.setVisibility(View.GONE);
        }
        // From here on, addView calls go to the content pane.
        inflating = false;
    }
}
