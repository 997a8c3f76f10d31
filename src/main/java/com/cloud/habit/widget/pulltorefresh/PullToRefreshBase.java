package com.cloud.habit.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.RefreshableView;

/**
 * Container that puts a header above a refreshable view (createRefreshableView). When the view is
 * scrolled to its top, a pull down shows the header; let go past the header's height and the
 * OnRefreshListener refreshes, with the header spinning until onRefreshComplete.
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();

        /** False refuses the pull, e.g. while a page is loading. */
        boolean canRefresh();
    }

    /** 0 idle, 1 pulled, 2 pulled past the threshold, 3 refreshing. */
    public int state;
    public V refreshableView;
    public PullToRefreshHeader header;
    public FrameLayout contentWrapper;
    public View emptyView;
    public OnRefreshListener refreshListener;
    public int touchSlop;
    public float downY;
    public boolean pulling;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Runs from the constructors. createRefreshableView is called here, before subclass fields
     * are initialised.
     */
    public void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = createHeader();
        super.addView(header, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        contentWrapper = new FrameLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        contentWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(contentWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public abstract V createRefreshableView(Context context, AttributeSet attrs);

    public PullToRefreshHeader createHeader() {
        return new PullToRefreshHeader(getContext(), getHeaderMode());
    }

    /** 1 pulls down from the top. */
    public int getHeaderMode() {
        return 1;
    }

    /** Columns of a grid refreshable view; 1 leaves the grid's own setting. */
    public int getColumns() {
        return 1;
    }

    public final V getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return state == 3;
    }

    /** Shows the header spinning, as while a refresh runs; the listener is not called. */
    public void setRefreshing() {
        if (!isRefreshing()) {
            state = 3;
            header.refreshing();
            setHeaderHeight(getHeaderContentHeight());
        }
    }

    /** Hides the header after a refresh. */
    public void onRefreshComplete() {
        state = 0;
        header.reset();
        setHeaderHeight(0);
    }

    /** Shows emptyView over the refreshable view whenever its adapter is empty. */
    public void setEmptyView(View emptyView) {
        if (this.emptyView != null) {
            contentWrapper.removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            contentWrapper.addView(emptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (refreshableView instanceof RefreshableView) {
            ((RefreshableView) refreshableView).setEmptyView0(emptyView);
        }
    }

    /** True when the refreshable view shows its first row at the top, so a pull may begin. */
    public boolean isReadyForPull() {
        if (refreshableView instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) refreshableView;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return refreshableView.getScrollY() == 0;
    }

    public boolean canPull() {
        return !isRefreshing() && refreshListener != null && refreshListener.canRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!pulling && dy > touchSlop && isReadyForPull() && canPull()) {
                    pulling = true;
                    downY = event.getY();
                    state = 1;
                    header.pullToRefresh();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header follows half the finger's travel.
                int height = Math.max(0, (int) ((event.getY() - downY) / 2));
                setHeaderHeight(height);
                int threshold = getHeaderContentHeight();
                if (height >= threshold && state != 2) {
                    state = 2;
                    header.releaseToRefresh();
                } else if (height < threshold && state != 1) {
                    state = 1;
                    header.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == 2 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing();
                    refreshListener.onRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    /** Height of the header's content: the pull needed to refresh. */
    public int getHeaderContentHeight() {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST), spec);
        return header.getMeasuredHeight();
    }

    public void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }
}
