/*
 * An ImageView that draws its drawable at a uniform zoom held in the image matrix and pans it
 * through the view's own scroll offset. onTouchEvent routes touches by pointer count. One finger
 * drags past a touch slop, flings through the Scroller, or ends in a click or long click, and two
 * fingers go to handlePinch. Every zoom change goes through zoomAt, which keeps a focus point
 * fixed and then calls clampScroll to keep the offset inside the scaled drawable, or centered when
 * the drawable is smaller. computeScroll drives both the fling and a 200 ms zoom animation, and
 * onLayout applies the fit scale and any saved Bundle once the view has a width.
 */
package com.cloud.habit.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import java.lang.reflect.Method;

import unnamed.ScreenInfo;

/**
 * 可缩放的图像View
 */
public class MZoomImageView extends MThumbImageView {
    // 当前缩放倍率
    public float zoom = 1.0f;
    // 适合缩放模式下的最小缩放
    public float fitScale = 1.0f;
    // 最大最小缩放倍率
    public float minScale = 0;
    /**
     * With minScale 0 and this maximum, zoom is unbounded until the image setters, onLayout or
     * setMinScale/setMaxScale narrow it; only applyZoom and animateZoomTo clamp to these limits,
     * zoomAt does not.
     */
    public float maxScale = Float.MAX_VALUE;
    
    // 转换矩阵
    public Matrix matrix;
    // 指定宽度
    public int fixedWidth;
    // 指定高度
    public int fixedHeight;
    
    // 缩放滑动相关参数
    public float focusX;// 缩放焦点
    /**
     * The focus is the pinch midpoint in view coordinates, set when the second finger lands and
     * reused for every following pinch move.
     */
    public float focusY = 0;
    public float downX;// 初始触碰点
    public float downY = 0;
    public float lastX;// 上一触点
    public float lastY = 0;
    public Scroller scroller = null;// 滑动
    public boolean dragging = false;// 是否拖拽
    /**
     * This value is replaced in the constructor by the system's scaled touch slop; a move must
     * exceed it in straight-line distance before dragging starts.
     */
    public float touchSlop = 16;// 触控启动
    public boolean longPressed = false;// 是否长按
    public int longPressTimeout = 500;// 自定义longClick启动时间
    public float animStartZoom = 1;// 缩放动画初始倍率
    public float animTargetZoom = 1;// 目标倍率
    public float lastSpan = 0;// 两指上次距离
    /**
     * -1 means no zoom animation is running; otherwise it is the start time in milliseconds from
     * which computeScroll measures progress.
     */
    public long animStartTime = -1;
    /**
     * Obtained on the first single-finger event and recycled on up or cancel.
     */
    public VelocityTracker velocityTracker = null;
    public boolean touching = false;
    public GestureDetector gestureDetector;
    public boolean initialized;// 是否初始化
    /**
     * Holds a Bundle given to restoreState before the view had a width; onLayout applies it once
     * and clears it.
     */
    public Bundle pendingState = null;// 缩放组件尚未准备
    /**
     * Posted on each ACTION_DOWN and removed on up or cancel. It triggers a long click only if the
     * finger is still down and not dragging, and its result suppresses the click on release.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging && touching) {
                longPressed = performLongClick();
            }
        }
    };
    
    public static Method pointerCountMethod;
    public static Method getXMethod;
    public static Method getYMethod;
    static {
        // All three lookups share one try block, so a failure leaves that field and the ones after
        // it null; the helpers then fall back to a count of 1 and to the primary pointer.
        try {
            pointerCountMethod = MotionEvent.class.getMethod("getPointerCount");
            getXMethod = MotionEvent.class.getMethod("getX", int.class);
            getYMethod = MotionEvent.class.getMethod("getY", int.class);
        } catch (Throwable ex) {
        }
    }
    
    public MZoomImageView(Context context) {
        this(context, null);
    }
    
    public MZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusableInTouchMode(true);
        // MATRIX scale type is required for setImageMatrix to take effect; the matrix only ever
        // holds a scale, and translation comes from scrollTo.
        setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        setImageMatrix(matrix);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        scroller = new Scroller(context);
    }
    
    // 也是需要确定一开始的图片是适应还是不适应
    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        ViewGroup.LayoutParams param = getLayoutParams();
        if (param != null) {
            // 若是清除背景 则还原成全屏
            if (resid == 0) {
                // -1 is MATCH_PARENT for both dimensions.
                param.width = -1;
                param.height = -1;
                setLayoutParams(param);
            } else {
                // Unset sizes default to fixedWidth, else the screen width, and to fixedHeight,
                // else three quarters of the width (width 1080 gives height 810); zoom is then
                // reset to 1 within minScale and maxScale.
                if (param.width <= 0) param.width = fixedWidth > 0 ? fixedWidth : ScreenInfo.getInstance().width;
                if (param.height <= 0) param.height = fixedHeight > 0 ? fixedHeight : (int) (param.width * 3 / 4.0);
                setLayoutParams(param);
                fitScale = 1;
                applyZoom(fitScale);
            }
        }
    }
    
    public void setFixedSize(int fixedWidth, int fixedHeight) {
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // initialized false makes the next onLayout clamp the scroll from the origin for the
            // new image.
            initialized = false;
            float w = bitmap.getWidth();
            // 适应模式下 根据屏幕尺寸决定最小缩放 否则根据空间尺寸决定
            int width = fixedWidth > 0 ? fixedWidth : Math.max(getWidth(), getMeasuredWidth());
            // The fit scale makes the image fill the width: a 540 px bitmap in a 1080 px view
            // gives 2.0. With no width yet this yields 0, the marker onLayout checks for.
            fitScale = width / w;
            // minScale is raised before zoom is applied, so this call is clamped by the new
            // limits. The scroll clamp inside it also still measures the previous drawable, which
            // is only replaced afterwards. Without a width yet, the fit is applied from onLayout.
            if (width > 0) {
                minScale = fitScale;
                applyZoom(fitScale);
            }
            super.setImageBitmap(bitmap);
        }
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            initialized = false;
            float w = drawable.getIntrinsicWidth();
            int width = fixedWidth > 0 ? fixedWidth : Math.max(getWidth(), getMeasuredWidth());
            fitScale = width / w;
            if (width > 0) {
                minScale = fitScale;
                applyZoom(fitScale);
            }
            super.setImageDrawable(drawable);
        }
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Only marks the view for re-initialization on the next layout; fitScale and minScale are
        // not recomputed here.
        if (resId > 0) {
            initialized = false;
        }
    }
    
    // ####### view 滑动相关 #######
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }
    
    /** 指定中心点缩至指定比例 */
    public final boolean zoomAt(float newZoom, float beforeX, float beforeY) {
        // Keeps the content point under (beforeX, beforeY) at the same screen spot by scaling its
        // content coordinate by the zoom ratio. For example, with scrollX 100, beforeX 200 and
        // zoom going from 1 to 2, content x 300 becomes 600, so scrollX becomes 400.
        boolean changed = newZoom != zoom;
        if (changed) {
            float beforeZoom = zoom;
            zoom = newZoom;
            matrix.setScale(zoom, zoom);
            setImageMatrix(matrix);
            float currX = getScrollX() + beforeX;
            float currY = getScrollY() + beforeY;
            int afterX = (int) (currX * zoom / beforeZoom - beforeX);
            int afterY = (int) (currY * zoom / beforeZoom - beforeY);
            // zoom is already updated, so clampScroll measures the ranges at the new scale.
            clampScroll(afterX, afterY);
            onScrollTo(beforeZoom, zoom);
        }
        return changed;
    }
    
    /**
     * This is an empty hook that zoomAt calls after the matrix and scroll are updated, passing the
     * old and new zoom.
     */
    public void onScrollTo(float lastZoom, float currZoom) {
    }
    
    // #### 用以反射调用本版本不存在的方法 ####
    public final float getPointerX(MotionEvent me, int pointerIndex) {
        // Any reflective failure falls back to the primary pointer's x.
        if (getXMethod != null) {
            try {
                return (Float) getXMethod.invoke(me, pointerIndex);
            } catch (Throwable e) {
            }
        }
        return me.getX();
    }
    
    public final float getPointerY(MotionEvent me, int pointerIndex) {
        if (getYMethod != null) {
            try {
                return (Float) getYMethod.invoke(me, pointerIndex);
            } catch (Throwable e) {
            }
        }
        return me.getY();
    }
    
    // ######## 动画、状态存储 相关 ########
    /** 新增动画 使zoom缩至指定值 */
    public void animateZoomTo(float scale) {
        animStartZoom = zoom;
        // The target is clamped first; if it equals the current zoom nothing is scheduled,
        // otherwise invalidate leads to computeScroll, which performs the steps.
        animTargetZoom = Math.min(Math.max(minScale, scale), maxScale);
        if (animStartZoom == animTargetZoom) return;// 不需要缩放
        animStartTime = System.currentTimeMillis();
        invalidate();
    }
    
    public boolean handlePinch(MotionEvent me) {
        float p0x = getPointerX(me, 0);
        float p0y = getPointerY(me, 0);
        float p1x = getPointerX(me, 1);
        float p1y = getPointerY(me, 1);
        switch (me.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN: {
                // The focus stays at this midpoint for the whole pinch even if the fingers drift.
                focusX = (p0x + p1x) / 2;
                focusY = (p0y + p1y) / 2;
                lastSpan = (float) Math.hypot(p1x - p0x, p1y - p0y);
            }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // Pinch moves are not clamped, so on lifting a finger the current zoom is animated
                // back into range; with minScale 1, a pinch down to 0.6 springs back to 1.
                animateZoomTo(zoom);
                break;
            case MotionEvent.ACTION_MOVE: {
                float span = (float) Math.hypot(p1x - p0x, p1y - p0y);
                // Zoom follows the ratio of finger distances: spans 300 then 330 multiply zoom by
                // 1.1. Updating lastSpan afterwards makes each move apply only its own increment.
                float newZoom = zoom * span / lastSpan;
                zoomAt(newZoom, focusX, focusY);
                invalidate();
                lastSpan = span;
            }
                break;
        }
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // A detector that consumes the event stops handling before any touch state below is
        // updated.
        if (gestureDetector != null && gestureDetector.onTouchEvent(me)) return true;
        boolean handled = true;
        
        int pointerCount = 1;
        if (pointerCountMethod != null) {
            try {
                pointerCount = (Integer) pointerCountMethod.invoke(me);
            } catch (Throwable e) {
            }
        }
        if (pointerCount > 1) {
            // Clearing touching disables the long press, and keeps drags, flings and clicks from
            // happening until the next ACTION_DOWN.
            touching = false;
            handled = handlePinch(me);
        } else {
            float currX = me.getX();
            float currY = me.getY();
            if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(me);
            switch (me.getAction()) {
                case MotionEvent.ACTION_DOWN: {// 按下时，记录相关状态
                    // Keeps parents from intercepting while this may become a drag; the request is
                    // dropped only when a drag reaches an edge.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!scroller.isFinished()) scroller.abortAnimation();
                    lastX = currX;
                    downX = currX;
                    lastY = currY;
                    downY = currY;
                    dragging = false;
                    touching = true;
                    longPressed = false;
                    invalidate();
                    postDelayed(longPressRunnable, longPressTimeout);
                }
                    break;
                case MotionEvent.ACTION_CANCEL:// 启动其他手势！
                    dragging = false;
                    touching = false;
                    invalidate();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    removeCallbacks(longPressRunnable);
                    break;
                case MotionEvent.ACTION_MOVE: {// 拖拽时，在图片范围内滚动Bitmap
                    if (!touching) break;
                    if (!dragging) {// 尚未启动拖拽 检测是否被拖动中
                        float dx = currX - downX;
                        float dy = currY - downY;
                        // Resetting the down and last points when the slop is crossed keeps the
                        // slop distance from being applied as a sudden jump.
                        if (Math.sqrt(dx * dx + dy * dy) > touchSlop) {
                            lastX = currX;
                            downX = currX;
                            lastY = currY;
                            downY = currY;
                            dragging = true;
                        } else return handled;
                    } else {// 启动拖拽时 上一触碰点发生变化时滚动
                        float afterX = getScrollX() + (lastX - currX);
                        float afterY = getScrollY() + (lastY - currY);
                        // clampScroll returns false when the offset cannot change, for example at
                        // an edge in the drag direction; the parent may then take over the rest of
                        // the gesture.
                        handled = clampScroll(afterX, afterY);// 是否完成
                        if (!handled) getParent().requestDisallowInterceptTouchEvent(false);
                        lastX = currX;
                        lastY = currY;
                    }
                    invalidate();
                }
                    break;
                case MotionEvent.ACTION_UP:// 若拖拽中：Fling；反之，performClick()
                    // Only a touch that neither dragged nor triggered a long click ends in
                    // performClick.
                    if (touching) {
                        if (dragging) {
                            // Velocity is in pixels per second, reduced to 75% and negated because
                            // scrolling moves opposite to the finger: a finger moving right at
                            // 1000 px/s flings the scroll at -750.
                            velocityTracker.computeCurrentVelocity(1000);
                            int scaledVelocityX = (int) (velocityTracker.getXVelocity() * 0.75f);
                            int scaledVelocityY = (int) (velocityTracker.getYVelocity() * 0.75f);
                            if (scaledVelocityX != 0 || scaledVelocityY != 0) {
                                int maxX = Math.max(computeHorizontalScrollRange() - getWidth(), 0);
                                int maxY = Math.max(computeVerticalScrollRange() - getHeight(), 0);
                                scroller.fling(getScrollX(), getScrollY(), -scaledVelocityX, -scaledVelocityY,
                                    0, maxX, 0, maxY);
                            }
                        } else if (!longPressed) performClick();
                    }
                    removeCallbacks(longPressRunnable);
                    dragging = false;
                    touching = false;
                    invalidate();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;
            }
        }
        return handled;
    }
    
    /** 设置缩放上限 */
    public void setMaxScale(float limit) {
        maxScale = limit;
        // Re-applying the current zoom clamps it to the new limit at once.
        applyZoom(zoom);
    }
    
    /** 设置缩放下限 */
    public void setMinScale(float limit) {
        minScale = limit;
        applyZoom(zoom);
    }
    
    /** 控件适屏时缩放倍率 */
    public float getFitScale() {
        return fitScale;
    }
    
    @Override
    public int computeHorizontalScrollRange() {
        Drawable d = getDrawable();
        // The range is the drawable's scaled width: 500 px at zoom 2 gives 1000, and it is 0
        // without a drawable.
        return d != null ? (int) (d.getIntrinsicWidth() * zoom) : 0;
    }
    
    @Override
    public int computeVerticalScrollRange() {
        Drawable d = getDrawable();
        return d != null ? (int) (d.getIntrinsicHeight() * zoom) : 0;
    }
    
    // 用于滚动 结合flying 缩放倍率动画
    @Override
    public void computeScroll() {
        // This runs while the view draws. Each fling position passes through clampScroll, and
        // another frame is requested until the scroller finishes.
        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();
            clampScroll(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        if (animStartTime != -1) {
            // Progress is linear over 200 ms around the view center: from 1 to 2, after 100 ms
            // zoom is 1.5. Reaching frac 1 ends the animation by resetting animStartTime.
            float frac = (System.currentTimeMillis() - animStartTime) / 200f;
            if (frac > 1) frac = 1;
            float nextZoom = animStartZoom + (animTargetZoom - animStartZoom) * frac;
            zoomAt(nextZoom, getWidth() / 2, getHeight() / 2);
            if (frac == 1) animStartTime = -1;
            else postInvalidate();
        }
    }
    
    // 安全滚动到限界内
    public final boolean clampScroll(float afterX, float afterY) {
        boolean changed = false;
        int maxX = computeHorizontalScrollRange() - getWidth();
        int maxY = computeVerticalScrollRange() - getHeight();
        // A negative max means the scaled image is smaller than the view, and half of it becomes a
        // negative scroll that centers the image: 600 in 1080 gives maxX -480 and scroll -240.
        // Otherwise the offset is clamped to the range 0 to max.
        int finX = maxX > 0 ? Math.min(Math.max(0, (int) afterX), maxX) : (maxX / 2);
        int finY = maxY > 0 ? Math.min(Math.max(0, (int) afterY), maxY) : (maxY / 2);
        if (getScrollX() != finX || getScrollY() != finY) {
            changed = true;
            scrollTo(finX, finY);
        }
        return changed;
    }
    
    /** 直接设置zoom 没有动画效果 */
    public void applyZoom(float scale) {
        // Clamps to the limits, then zooms around the view center.
        scale = Math.min(Math.max(minScale, scale), maxScale);
        zoomAt(scale, getWidth() / 2, getHeight() / 2);
        invalidate();
    }
    
    /** 返回当前倍率 */
    public float getZoom() {
        return zoom;
    }
    
    // 待恢复的状态需等到布局完成后才能处理
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // An image set before the view had a width gets its fit on the first layout that has one.
        Drawable d = getDrawable();
        // A fitScale of 0 marks an image that was set while the view had no width.
        if (fitScale == 0 && getWidth() > 0 && d != null && d.getIntrinsicWidth() > 0) {
            fitScale = getWidth() / (float) d.getIntrinsicWidth();
            minScale = fitScale;
            applyZoom(fitScale);
        }
        // Pending state waits for a width. Without it, a newly set image has its scroll clamped
        // from the origin once, which centers a small image or shows the top-left of a large one.
        if (pendingState != null && getWidth() > 0) {
            restoreState(pendingState);
            pendingState = null;
            initialized = true;
        } else if (!initialized) {
            clampScroll(0, 0);
            initialized = true;
        }
    }
    
    public void restoreState(Bundle state) {
        if (getWidth() == 0) pendingState = state;
        else {
            Drawable d = getDrawable();
            float measuredW = d != null ? d.getIntrinsicWidth() : 1.0f;
            // 当前使用几倍间接使用缩放比例计算zoom
            float scale = state.getFloat("scale");
            // "scale" is the displayed width in pixels, so dividing it by the intrinsic width
            // gives the zoom: 1000 over 500 gives 2. Zero and the other literal tested here pass
            // to applyZoom unchanged, and minScale and maxScale then clamp them.
            if (scale != 0 && scale != 3.402823E38f) applyZoom(scale / measuredW);
            else applyZoom(scale);
            
            // 一般使用缩放比例locate当前位置
            float scrollX = zoom * measuredW * state.getFloat("scrollX");
            // Both saved fractions are scaled by the displayed width and mark the view center;
            // subtracting half the view size gives the top-left scroll. With zoom 2, width 500,
            // fraction 0.5 and a 1080 view, this gives -40 before clamping.
            float scrollY = zoom * measuredW * state.getFloat("scrollY");
            scrollX -= (getWidth() / 2);
            scrollY -= (getHeight() / 2);
            clampScroll(scrollX, scrollY);
        }
    }
    
    public void setGestureDetector(GestureDetector gestureDetector) {
        // The detector gets the first look at every touch in onTouchEvent.
        this.gestureDetector = gestureDetector;
    }
}
