/*
 * Draws a circular progress indicator: a ring track, a filled background disc when backColor is
 * not transparent, and an arc for progress over max that starts at startAngle and sweeps
 * clockwise, either stroked or as a filled sector. The constructor reads the colors, sizes, max,
 * start angle, style and percentage-text flag from attributes once. setMax and setProgress change
 * state under the object's lock and request a redraw with postInvalidate, so callers need not be
 * on the UI thread. onDraw copies progress and max under the same lock before computing the sweep.
 */
package com.cloud.habit.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.R;

/**
 * Ring progress: a ring (roundColor) with an arc over it (roundProgressColor) from startAngle,
 * clockwise, for progress / max. Style 0 draws the arc as a stroke, 1 fills the sector. With
 * textIsDisplayable the percentage is drawn in the middle. setProgress may be called from any
 * thread.
 */
public class CircleProgressBar extends View {
    public static final int STROKE = 0;
    public static final int FILL = 1;

    /**
     * The paint and oval are shared by every draw step, so onDraw sets style, color and stroke
     * width again before each use.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();
    public int backColor;
    public int roundColor;
    public int roundProgressColor;
    public int textColor;
    public float textSize;
    public float roundWidth;
    public int max;
    public int progress;
    public int startAngle;
    public boolean textIsDisplayable;
    public int style;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Density turns the dp defaults into pixels: with density 2 the default text size is 28 px
        // and the ring width 8 px.
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        backColor = ta.getColor(R.styleable.CircleProgressBar_CircleProgressBar_backColor, Color.TRANSPARENT);
        roundColor = ta.getColor(R.styleable.CircleProgressBar_CircleProgressBar_roundColor, 0x55FFFFFF);
        roundProgressColor = ta.getColor(R.styleable.CircleProgressBar_CircleProgressBar_roundProgressColor, 0xFF2BB673);
        textColor = ta.getColor(R.styleable.CircleProgressBar_CircleProgressBar_textColor, Color.WHITE);
        textSize = ta.getDimension(R.styleable.CircleProgressBar_CircleProgressBar_textSize, 14 * density);
        roundWidth = ta.getDimension(R.styleable.CircleProgressBar_CircleProgressBar_roundWidth, 4 * density);
        max = ta.getInteger(R.styleable.CircleProgressBar_CircleProgressBar_max, 100);
        // Canvas angles start at three o'clock and grow clockwise, so the default -90 starts the
        // arc at twelve o'clock.
        startAngle = ta.getInteger(R.styleable.CircleProgressBar_CircleProgressBar_startAngle, -90);
        textIsDisplayable = ta.getBoolean(R.styleable.CircleProgressBar_CircleProgressBar_textIsDisplayable, true);
        style = ta.getInt(R.styleable.CircleProgressBar_CircleProgressBar_style, STROKE);
        ta.recycle();
    }

    /** A max below 1 is taken as 1. */
    public synchronized void setMax(int max) {
        this.max = Math.max(1, max);
        // Lowering max pulls progress down with it, so the sweep stays within 360 degrees.
        this.progress = Math.min(this.progress, this.max);
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..max. */
    public synchronized void setProgress(int progress) {
        // With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke width is taken off so the ring stays inside the view: a 100x80 view with
        // roundWidth 8 gives radius 40 - 4 = 36.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        if (backColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);

        int current;
        int total;
        // Both values are read under one lock because setMax may change both at once.
        synchronized (this) {
            current = progress;
            total = max;
        }
        // Progress 25 of 100 gives a sweep of 90 degrees.
        float sweep = 360f * current / total;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(roundProgressColor);
        // In fill style useCenter draws a pie slice; in stroke style the arc keeps the ring's
        // stroke style and width.
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(oval, startAngle, sweep, true, paint);
        } else {
            canvas.drawArc(oval, startAngle, sweep, false, paint);
        }

        // The percentage is drawn only in stroke style.
        if (textIsDisplayable && style == STROKE) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Integer division truncates, so 2 of 3 shows 66%.
            String text = (current * 100 / total) + "%";
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline
            // by half the glyph height and centers the text vertically.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, paint);
        }
    }
}
