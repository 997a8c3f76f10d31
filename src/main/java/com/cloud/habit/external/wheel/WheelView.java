/*
 * A picker wheel that measures and lays out a vertical LinearLayout of item views itself, then
 * draws fading shadows over the top and bottom edges. onMeasure either recycles the current items
 * through the WheelRecycler or creates the layout. It then calls measureWidth, which also creates
 * the shadow drawables on first use. Height comes from the item height times visibleItems. onDraw
 * relies on those shadows, so measuring has to happen before the first draw while drawShadows is
 * set. Scroll start and end are passed to every WheelListener in scrollListeners. resetItems
 * either clears the recycler completely or recycles around firstItem.
 */
package com.cloud.habit.external.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cloud.habit.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.ItemsRange;
import unnamed.WheelListener;
import unnamed.WheelRecycler;
import unnamed.WheelScroller;

/**
 * Extends View, not ViewGroup, so itemsLayout is measured and laid out by hand in onMeasure and
 * onLayout.
 */
public class WheelView extends View {

    /** Top and bottom shadows colors */
    public int[] shadowColors = new int[] { 0xEEFFFFFF, 0x33FFFFFF, 0x00FFFFFF };

    /** Current item index */
    public int currentItem = -1;

    /** Visible items number */
    public int visibleItems = 5;

    /** Item height */
    public int itemHeight = 0;

    /** Scrolling listener */
    public WheelScroller.ScrollCallback scrollListener = new WheelScroller.ScrollCallback() {};

    /** Items layout */
    public LinearLayout itemsLayout;

    /** The number of first item in layout */
    public int firstItem;

    /** View offset */
    public int offset;

    /** Cache of listeners */
    public List<WheelListener> scrollListeners = new LinkedList<WheelListener>();

    /** Items recycle */
    public WheelRecycler recycler = new WheelRecycler(this);

    /**
     * Created on first use in measureWidth; onDraw uses them without a null check.
     */
    public GradientDrawable topShadow;
    public GradientDrawable bottomShadow;

    /** Scrolling flag */
    public boolean scrolling;

    /**
     * Applied again by setBackgroundResource on every measureWidth call.
     */
    public int backgroundRes = R.drawable.wheel_bg;
    public int valueRes = R.drawable.wheel_val;

    public Drawable valueDrawable;

    public List<Object> viewItems = new LinkedList<Object>();

    /** Small shadow flag */
    public boolean drawShadows = true;

    /** Cyclic flag */
    public boolean cyclic = false;

    public List<Object> pendingItems = new LinkedList<Object>();

    /** Scroller which scrolling wheel */
    public WheelScroller scroller;

    /** Measures view dimensions with respect to current values.
     *
     * @param widthSize
     * @param widthMode
     * @return calculated size
     */
    public final int measureWidth(int widthSize, int widthMode) {

        // get max width
        valueDrawable = valueDrawable != null ? valueDrawable :
                getContext().getResources().getDrawable(valueRes);

        topShadow = topShadow != null ? topShadow : new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = bottomShadow != null ? bottomShadow : new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);

        setBackgroundResource(backgroundRes);
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The first pass uses UNSPECIFIED to find the natural width of the items.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // add width value padding
            width += 20;

            // check against our minimum width
            width = Math.max(width, getSuggestedMinimumWidth());

            if (widthMode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }

        // The second pass fixes the items at the final width minus the 20 px gutter, the same
        // gutter onLayout leaves.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 20, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return width;
    }

    /** Draws shadows on top and bottom of control
     *
     * @param canvas the canvas for drawing
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawShadows) {
            // Each shadow covers two items; for example, an item height of 40 gives 80 px bands at
            // the top and bottom.
            int height = 2 * getItemHeight();
            topShadow.setBounds(0, 0, getWidth(), height);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge stops 20 px short, matching the width given to the items in measureWidth.
        itemsLayout.layout(0, 0, r - l - 20, b - t);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Recalculate views
        if (itemsLayout != null) {
            // If the layout already exists its items are recycled; otherwise it is created, so it
            // exists before measureWidth uses it.
            recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            ensureItemsLayout();
        }

        int addItems = visibleItems / 2;
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
        }

        // Calculate width
        widthSize = measureWidth(widthSize, widthMode);

        // Calculate height
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = 0;
            // This overwrites any cached height with the first child's measured height.
            if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
                itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            }

            // For example, with itemHeight 40 and five visible items this yields 200, which is
            // then raised to the suggested minimum height.
            height = itemHeight * visibleItems - (itemHeight * 0) / 50;
            height = Math.max(height, getSuggestedMinimumHeight());

            // AT_MOST caps the height at the parent's limit; EXACTLY skips this block and keeps
            // heightSize.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }

            heightSize = height;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /** Resets all items */
    public void resetItems(boolean all) {
        // true clears both recycler lists and every child view and resets offset to 0; false only
        // recycles around firstItem. Both paths redraw.
        if (all) {
            List<View> items = recycler.items;
            if (items != null) {
                items.clear();
            }
            List<View> emptyItems = recycler.emptyItems;
            if (emptyItems != null) {
                emptyItems.clear();
            }
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            offset = 0;
        } else  {
            if (itemsLayout != null) {
                recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
            }
        }
        invalidate();
    }

    /**
     * Returns true for every event, even when disabled, so the wheel consumes all touches;
     * onUserTouch runs only while enabled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            onUserTouch();
        }
        return true;
    }


    public void onUserTouch() {
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // created but never registered
        new DataSetObserver() {
            @Override
            public void onChanged() {
                resetItems(false);
            }
            @Override
            public void onInvalidated() {
                resetItems(true);
            }
        };
        initScroller();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // created but never registered
        new DataSetObserver() {
            @Override
            public void onChanged() {
                resetItems(false);
            }
            @Override
            public void onInvalidated() {
                resetItems(true);
            }
        };
        initScroller();
    }

    public final void initScroller() {
        // Replaces any earlier scroller; each constructor calls it once.
        scroller = new WheelScroller(getContext(), scrollListener);
    }

    /**
     * Static setter that returns the value it stored.
     */
    public static boolean setScrolling(WheelView wheelView, boolean scrolling) {
        wheelView.scrolling = scrolling;
        return scrolling;
    }

    /** Creates the items layout if it does not exist yet */
    public final void ensureItemsLayout() {
        // Only creates the layout once, so repeated measure passes reuse the same one.
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    public void notifyScrollStart() {
        // Listeners are called in the order they were added; changing scrollListeners during the
        // loop throws ConcurrentModificationException.
        for (WheelListener listener : scrollListeners) {
            listener.onScrollStart(this);
        }
    }

    public void notifyScrollEnd() {
        for (WheelListener listener : scrollListeners) {
            listener.onScrollEnd(this);
        }
    }

    /** Returns the item height, caching it from the first child if available
     * @return the item height
     */
    public final int getItemHeight() {
        // Uses the cached value first, then the first child's laid-out height, which is cached. As
        // a last resort it returns getHeight() / visibleItems, for example 250 / 5 = 50, which is
        // not cached; visibleItems must not be 0.
        if (itemHeight != 0) {
            return itemHeight;
        } else if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        return getHeight() / visibleItems;
    }
}
