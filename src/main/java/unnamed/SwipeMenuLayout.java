/*
 * Stacks the menu under the content in a FrameLayout and moves only the content's translationX: 0
 * is closed, and getOpenOffset is fully open. Touches come either from a SwipeMenuListView through
 * onSwipe or, in other parents, through onInterceptTouchEvent and onTouchEvent, which claim the
 * gesture once it passes the touch slop and then feed onSwipe. open and close slide over 200 ms.
 * bind resets the row to closed at once before passing the data to both children, so a recycled
 * row never keeps an old open state.
 */
package unnamed;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cloud.habit.widget.swipemenu.SwipeMenuListView;

/**
 * A list row whose content slides sideways to uncover a menu behind it. swipeDirection 1 slides
 * the content left and shows the menu on the right; any other value slides it right, menu on the
 * left. A SwipeMenuListView feeds it the touch events (onSwipe); in any other list the row reads
 * its own horizontal drags.
 */
public class SwipeMenuLayout<T> extends FrameLayout implements DataBindable<T> {
    public View contentView;
    public View menuView;
    public Interpolator openInterpolator;
    public Interpolator closeInterpolator;
    public int swipeDirection = 1;
    public boolean swipeEnabled = true;
    /**
     * Set by open and close before their slides start, so it holds the target state, not where the
     * content is mid-slide.
     */
    public boolean open;
    /**
     * downX and startOffset are recorded on ACTION_DOWN; each move then puts the content at
     * startOffset plus the finger's travel from downX.
     */
    public float downX;
    public float startOffset;
    /**
     * Set when this row's own drag passes touchSlop; cleared on the next down and at up or cancel.
     */
    public boolean dragging;
    public int touchSlop;

    public SwipeMenuLayout(View contentView, View menuView, Interpolator openInterpolator, Interpolator closeInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.openInterpolator = openInterpolator;
        this.closeInterpolator = closeInterpolator;
        // The platform's smallest move that counts as a drag, in pixels for this screen's density.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The menu is added first, so the content, added second, draws over it and hides it while
        // closed.
        addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Gravity is set again at each layout, so a change of swipeDirection moves the menu to the
     * matching side before the children are placed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ((FrameLayout.LayoutParams) menuView.getLayoutParams()).gravity =
                (swipeDirection == 1 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bind(T data) {
        // Closed without animation, so a recycled row is shut at once before its new data shows.
        close(false);
        if (contentView instanceof DataBindable) {
            ((DataBindable<T>) contentView).bind(data);
        }
        if (menuView instanceof DataBindable) {
            ((DataBindable<T>) menuView).bind(data);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setViewType(int viewType) {
        if (contentView instanceof DataBindable) {
            ((DataBindable<T>) contentView).setViewType(viewType);
        }
        if (menuView instanceof DataBindable) {
            ((DataBindable<T>) menuView).setViewType(viewType);
        }
    }

    /** The row's item position in its list (headers not counted), or -1 outside a list. */
    public int getPosition() {
        if (getParent() instanceof ListView) {
            ListView list = (ListView) getParent();
            // getPositionForView counts header rows, so they are subtracted: with 2 headers, list
            // position 5 is item 3.
            return list.getPositionForView(this) - list.getHeaderViewsCount();
        }
        return -1;
    }

    public boolean isOpen() {
        return open;
    }

    /** The offset of the open state: the menu's width, to the left for direction 1. */
    public float getOpenOffset() {
        // Before the menu is laid out its width is 0, so the open offset is 0 too.
        int width = menuView.getWidth();
        return swipeDirection == 1 ? -width : width;
    }

    public void open() {
        open = true;
        animateTo(getOpenOffset(), openInterpolator);
    }

    public void close() {
        close(true);
    }

    public void close(boolean animate) {
        open = false;
        if (animate) {
            animateTo(0, closeInterpolator);
        } else {
            // The running slide is cancelled first, so it cannot carry the content away after the
            // reset to 0.
            contentView.animate().cancel();
            contentView.setTranslationX(0);
        }
    }

    public void animateTo(float offset, Interpolator interpolator) {
        // Cancelling first makes the new slide start from the content's current position.
        contentView.animate().cancel();
        contentView.animate().translationX(offset).setDuration(200).setInterpolator(interpolator).start();
    }

    /**
     * Follows one touch event of a horizontal swipe: the content tracks the finger between closed
     * and fully open, and on release settles open when pulled past half the menu.
     */
    public boolean onSwipe(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Starting from the current offset lets a drag on an open row continue from open.
                // Stopping the animation keeps the content from moving under the finger.
                startOffset = contentView.getTranslationX();
                contentView.animate().cancel();
                return true;
            case MotionEvent.ACTION_MOVE:
                float openOffset = getOpenOffset();
                // With direction 1 and a 200 px menu, the range is -200 to 0. From closed, a 150
                // px drag left gives -150, and a 300 px drag is held at -200.
                float offset = startOffset + event.getX() - downX;
                float min = Math.min(0, openOffset);
                float max = Math.max(0, openOffset);
                contentView.setTranslationX(Math.max(min, Math.min(max, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200 px menu, a release at -120 opens the row and a release at -80 closes
                // it.
                if (Math.abs(contentView.getTranslationX()) > menuView.getWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return false;
        }
    }

    public boolean handlesOwnTouch() {
        // A SwipeMenuListView parent routes the events to onSwipe itself, so the row reads touches
        // on its own only outside one.
        return !(getParent() instanceof SwipeMenuListView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!handlesOwnTouch() || !swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // The down is recorded but not claimed (dragging is false), so taps still reach
                // the content's children.
                onSwipe(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Past the slop, the row takes the gesture and stops the parent list from
                    // intercepting it for scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!handlesOwnTouch() || !swipeEnabled) {
            return super.onTouchEvent(event);
        }
        // The down is claimed so that, when no child took it, the later moves and the up arrive
        // here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onSwipe(event);
            return true;
        }
        boolean handled = onSwipe(event);
        // dragging is reset at the gesture's end so the next gesture starts fresh.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return handled;
    }
}
