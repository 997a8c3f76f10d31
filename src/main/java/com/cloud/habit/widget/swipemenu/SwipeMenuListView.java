/*
 * Extends a list view so rows of type SwipeMenuLayout can be dragged sideways while normal
 * vertical scrolling keeps working. All of this is gated by isSwipeEnabled(), which returns false
 * here, so subclasses must override it to turn swiping on. On each down event the list records the
 * touch point and makes the SwipeMenuLayout under the finger the current openItem. Movement past
 * the thresholds then classifies the gesture as horizontal (swipeState 1) or vertical (2).
 * Horizontal gestures are passed to openItem.onSwipe, and the base list is sent ACTION_CANCEL so
 * it drops its own press or click. A down outside an already open item closes that item instead.
 */
package com.cloud.habit.widget.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.cloud.habit.widget.base.MListView;

import unnamed.BitmapUtils;
import unnamed.DataBindable;
import unnamed.SwipeMenuLayout;

/**
 * 有滑动效果的ListView
 */
public class SwipeMenuListView<T> extends MListView {
    /**
     * Copied into each SwipeMenuLayout at the moment it becomes openItem.
     */
    public int swipeDirection = 1;

    /**
     * The row layout last touched or currently open. It is set on ACTION_DOWN and cleared when a
     * swipe ends with the item closed or when another row is tapped while it is open.
     */
    public SwipeMenuLayout<T> openItem;

    //允许左右滑动最大的竖直距离
    public int verticalThreshold = 10;
    //允许上下滑动最大的水平距离
    public int horizontalThreshold = 10;

    /**
     * Down point in view coordinates. The MOVE branches measure dx and dy from here.
     */
    public float downX, downY;

    // 0: 未判定, 1: 左右滑动, 2: 上下滑动
    public int swipeState;
    /**
     * In onTouchEvent ACTION_MOVE this is stored minus getHeaderViewsCount() to compare with
     * openItem.getPosition(). The ACTION_DOWN branches store the raw pointToPosition value.
     */
    public int touchPosition;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Default gives no menu. Subclasses return the view bound to a row's data.
     */
    public DataBindable<T> createMenu(int position, T data, int viewType){ //create callback to create swipmenu
        return null;
    }

    /**
     * Default treats any position as swipeable.
     */
    public boolean isItemSwipeable(int position) {
        return true;
    }

    @Override
    public void setContext(Context context) {
            this.context = context;
        // Converts the 10 dp defaults to pixels in place, so after this call both thresholds hold
        // pixel values.
        horizontalThreshold = BitmapUtils.dpToPx(this.context, (float) horizontalThreshold);
        verticalThreshold = BitmapUtils.dpToPx(this.context, (float) verticalThreshold);
        // Starts with no gesture direction decided.
        swipeState = 0;
    }
    public boolean isSwipeEnabled(){
        // Returning false sends every touch event straight to the base list, and closeMenu does
        // nothing.
        return false;
    }
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if(!isSwipeEnabled()) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The base class still sees the down so scrolling and flinging keep working. This
                // result may be forced to true below.
                boolean handled = super.onInterceptTouchEvent(event);
                swipeState = 0;

                touchPosition = pointToPosition((int) event.getX(), (int) event.getY());
                // getChildAt takes an index among visible children, hence subtracting
                // getFirstVisiblePosition().
                final View view = getChildAt(touchPosition - getFirstVisiblePosition());
                if (view instanceof SwipeMenuLayout) {
                    if (openItem != null && openItem.isOpen()) {
                        final View frontView = this.openItem.contentView;
                        int[] location = new int[2];
                        frontView.getLocationOnScreen(location);
                        final int x = location[0];
                        final int y = location[1];
                        //是否点击打开的menu区域
                        boolean isTouchMenuView = !(event.getRawX() < x) && !(event.getRawX() > (x + frontView.getWidth())) && !(event.getRawY() < y)&& !(event.getRawY() > (y + frontView.getHeight()));
                        // A down outside the open item's content bounds closes it and intercepts,
                        // so the row underneath never receives that tap.
                        if (!isTouchMenuView) {
                            this.openItem.close();
                            return true;
                        }
                    }
                    openItem = (SwipeMenuLayout<T>) view;
                    openItem.swipeDirection = swipeDirection;
                }
                // Intercepts when an item is still open but the finger landed on a different row.
                if (openItem != null && openItem.isOpen() && view != this.openItem) {
                    handled = true;
                }

                if (this.openItem != null) {
                    // Lets the item record where the swipe starts.
                    this.openItem.onSwipe(event);
                }

                return handled;

            case MotionEvent.ACTION_MOVE:
                final float dy = Math.abs((event.getY() - downY));
                final float dx = Math.abs((event.getX() - downX));
                // Example: if dpToPx gives 20 px, a move of dx 25, dy 5 sets state 1, and dx 5, dy
                // 25 sets state 2. When both exceed, vertical wins. Past either threshold the list
                // intercepts, whatever the direction.
                if (Math.abs(dy) > verticalThreshold || Math.abs(dx) > horizontalThreshold) {
                    if (swipeState == 0) {
                        if (Math.abs(dy) > verticalThreshold) {
                            swipeState = 2;
                        } else if (dx > horizontalThreshold) {
                            swipeState = 1;
                        }
                    }
                    return true;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isSwipeEnabled()) {
            return super.onTouchEvent(event);
        }
        // Without an item under control, only a down is worth handling here, and everything else
        // goes to the base list.
        if (event.getAction() != MotionEvent.ACTION_DOWN && openItem == null) {
            return super.onTouchEvent(event);
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final int oldPosition = touchPosition;
                downX = event.getX();
                downY = event.getY();
                swipeState = 0;

                touchPosition = pointToPosition((int) event.getX(), (int) event.getY());
                // A down on the same row whose menu is open starts directly as a horizontal swipe
                // handled by that item.
                if (touchPosition == oldPosition) {
                    if (openItem != null && openItem.isOpen()) {
                        swipeState = 1;
                        openItem.onSwipe(event);

                        return true;
                    }
                }

                View view = getChildAt(touchPosition - getFirstVisiblePosition());
                // A down on some other row while one is open closes it, forgets it and consumes
                // the down.
                if (openItem != null && openItem.isOpen()) {
                    openItem.close();
                    openItem = null;
                    // 用一个新的取消事件通知childView
                    MotionEvent e = MotionEvent.obtain(event);
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    // With openItem now null, this recursive call takes the early return and hands
                    // the cancel copy to the base list.
                    onTouchEvent(e);
                    return true;
                }
                if (view instanceof SwipeMenuLayout) {
                    openItem = (SwipeMenuLayout<T>) view;
                    openItem.swipeDirection = swipeDirection;
                }
                if (openItem != null) {
                    openItem.onSwipe(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Header rows are subtracted so the value matches openItem.getPosition().
                touchPosition = pointToPosition((int) event.getX(), (int) event.getY())-getHeaderViewsCount();

                // Moves are only classified or forwarded while the finger stays on the same row as
                // openItem.
                if (openItem.swipeEnabled && touchPosition == openItem.getPosition()) {
                    float dy=Math.abs(event.getY() - downY);
                    float dx=Math.abs(event.getX() - downX);
                    //处理左右滑动
                    if (swipeState == 1) {
                        if (openItem != null) {
                            openItem.onSwipe(event);
                        }
                        // Clears the selector highlight and gives the base list a cancel, so a
                        // sideways drag does not leave the row pressed or turn into a click.
                        getSelector().setState(new int[]{0});
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(event);
                        return true;
                    } else if (swipeState == 0) {
                        //初始化状态,判断是左右滑动还是上下滑动
                        if (Math.abs(dy) > verticalThreshold) {
                            swipeState = 2;
                        } else if (dx > horizontalThreshold){
                            swipeState = 1;
                        }
                    }

                }

                break;
            case MotionEvent.ACTION_UP:
                // When a horizontal swipe ends, the item handles the release. If it ended closed,
                // openItem and touchPosition are reset so the next down starts fresh.
                if (swipeState == 1) {
                    if (openItem != null) {
                        openItem.isOpen();
                        openItem.onSwipe(event);
                        if (!openItem.isOpen()) {
                            touchPosition = -1;
                            openItem = null;
                        }
                    }
                    // The up is turned into a cancel for the base list so no item click fires
                    // after a swipe.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);
                    return true;
                }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Default supplies no interpolator.
     */
    public Interpolator getCloseInterpolator() {
        return null;
    }

    public Interpolator getOpenInterpolator() {
        return null;
    }
    /**
     * Closes an open item but keeps openItem set, and does nothing when swiping is disabled.
     */
    public void closeMenu() {
        if(!isSwipeEnabled()) {
            return ;
        }
        if (openItem != null&&openItem.isOpen()) {
            openItem.close();
        }
    }

}
