/*
 * ImageView that can derive its measured height from its width, either from a fixed
 * height-to-width ratio or, with a ratio of -1, from the proportions of the current drawable, in
 * both cases clamped by optional minimum and maximum ratios. The ratios are read from styled
 * attributes and the main ratio can be changed at run time with setAspectRatio, which requests a
 * new layout.
 */
package com.cloud.habit.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cloud.habit.R;

/**
 * [自定义图片View]图片预览控件<br>
 * 说明 添加对宽高比例的限制<br>
 * 
 */

public class MImageView extends ImageView {
    public Context context;

    /**
     * Used by the thumbnail subclass to rewrite a downloaded bitmap for its URL before rounding
     * and caching.
     */
    public interface BitmapProcessor {
        Bitmap process(String url, Bitmap bitmap);
    }

    //高宽比
    public float aspectRatio;
    //高宽比 最小
    public float minAspectRatio;
    //高宽比 最大
    public float maxAspectRatio;

    public MImageView(Context context) {
        super(context);
        setContext(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        readAttributes(attrs, 0);
    }

    public MImageView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        setContext(context);
        readAttributes(attrs, defstyle);
    }

    public void setAspectRatio(float value) {
        aspectRatio = value;
        requestLayout();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void readAttributes(AttributeSet attrs, int defstyle) {
        // Attributes absent from the layout default to 0, which leaves measuring to the plain
        // ImageView.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.MImageView, defstyle, 0);
        aspectRatio = a.getFloat(
                R.styleable.MImageView_MImageView_aspectratio, 0);
        minAspectRatio = a.getFloat(
                R.styleable.MImageView_MImageView_minaspectratio, 0);
        maxAspectRatio = a.getFloat(
                R.styleable.MImageView_MImageView_maxaspectratio, 0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0, height = 0, minHeight = 0, maxHeight = 0;
        // Example: width 400 and ratio 0.75 give 300; a max ratio of 0.5 cuts that to 200. A min
        // or max of 0 means no bound, and the max is checked first.
        if (aspectRatio > 0) {
            width = getMeasuredWidth();
            if (width <= 0)
                return;

            height = (int) (aspectRatio * width);
            minHeight = (int) (minAspectRatio * width);
            maxHeight = (int) (maxAspectRatio * width);
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight;
            } else if (minHeight > 0 && height < minHeight) {
                height = minHeight;
            }
        } else if (aspectRatio == -1) {
            width = getMeasuredWidth();
            if (width <= 0)
                return;
            Drawable d = getDrawable();
            if (d != null && d.getIntrinsicHeight() > 0
                    && d.getIntrinsicWidth() > 0) {
                height = d.getIntrinsicHeight() * width / d
                        .getIntrinsicWidth();
            } else {
                height = getMeasuredHeight();
            }
            minHeight = (int) (minAspectRatio * width);
            maxHeight = (int) (maxAspectRatio * width);
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight;
            } else if (minHeight > 0 && height < minHeight) {
                height = minHeight;
            }
        } else {
            // Any other ratio, 0 or a negative other than -1, keeps the measurement from super.
            return;
        }
        setMeasuredDimension(width, height);
        requestLayout();
    }
}
