/*
 * Draws a horizontal row of filled circles, one per item, with the circle at focusIndex in its own
 * color and radius, centered across the view's width. The constructor reads the colors and sizes
 * from resources and XML attributes. onMeasure sizes the view from the minimum width and height
 * that count and the radii imply. onDraw first fixes each dot center through layoutDots and then
 * paints every dot with the shared paint. Centers are computed only while dotPositions is null, so
 * the first layout drawn stays in use until that array is cleared.
 */
package com.cloud.habit.widget.switchtab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.R;

import unnamed.BitmapUtils;

public class SwitchDotBar extends View {

	/**
	 * Shared by every dot; onDraw resets its color before each circle.
	 */
	public Paint paint;
	/** 两个点的间距 */
	public int dotMargin = 6;
	/** 选择的Dot颜色 */
	public int focusColor = 0;
	/** 选择的Dot大小 */
	public int focusRadius = 4;
	/** 未选择的Dot颜色 */
	public int unfocusColor = 0;
	/** 未选择的Dot大小 */
	public int unfocusRadius = 4;

	/**
	 * Number of dots and the focused one; onDraw draws nothing unless count >= 1 and 0 <=
	 * focusIndex < count.
	 */
	public int count;
	public int focusIndex;

	/**
	 * Cached dot centers in pixels, filled lazily by layoutDots on the first valid draw.
	 */
	public Point[] dotPositions;

	public SwitchDotBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		focusColor = getResources().getColor(R.color.widget_switchdotbar_focus_fg);
		unfocusColor = getResources().getColor(R.color.widget_switchdotbar_unfocus_fg);
		paint = new TextPaint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchDotBar);
		// The field values above are dp defaults; each is converted to pixels only when the
		// attribute is absent, and the float dimension is truncated to int.
		dotMargin = (int) ta.getDimension(R.styleable.SwitchDotBar_SwitchDotBar_dotMargin,
		        BitmapUtils.dpToPx(getContext(), dotMargin));
		focusColor = ta.getColor(R.styleable.SwitchDotBar_SwitchDotBar_focusDotColor, focusColor);
		focusRadius = (int) ta.getDimension(R.styleable.SwitchDotBar_SwitchDotBar_focusDotRadius,
		        BitmapUtils.dpToPx(getContext(), focusRadius));
		unfocusColor = ta.getColor(R.styleable.SwitchDotBar_SwitchDotBar_unfocusDotColor, unfocusColor);
		unfocusRadius = (int) ta.getDimension(R.styleable.SwitchDotBar_SwitchDotBar_unfocusDotRadius,
		        BitmapUtils.dpToPx(getContext(), unfocusRadius));
		ta.recycle();
	}

	/**
	 * Only EXACTLY uses the spec size; AT_MOST and UNSPECIFIED both take the dot height plus
	 * vertical padding.
	 */
	public int measureHeight(int measureSpec) {
		int height;
		int specmode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specmode == MeasureSpec.EXACTLY) {
			height = specSize;
		} else {
			height = getMinimumHeight() + getPaddingTop() + getPaddingBottom();
		}

		return height;
	}

	/**
	 * 设置每个点的位置
	 */
	public void layoutDots() {
		if (dotPositions == null) {
			dotPositions = new Point[count];
			final int width = getWidth();
			final int height = getHeight();
			// Offset that centers the dots. Example: width 100, count 3, radii 4, margin 6 gives
			// minimum width 36, so start = 32 and centers fall at 36, 50 and 64.
			int start = (width - getMinimumWidth()) / 2;
			for (int i = 0; i < count; i++) {
				// The focused dot takes its own radius, so the dots after it shift by the
				// difference in diameters.
				int itemRadius = (i == focusIndex) ? focusRadius : unfocusRadius;
				dotPositions[i] = new Point();
				dotPositions[i].y = height / 2;
				dotPositions[i].x = start + itemRadius;

				start += itemRadius * 2 + dotMargin;
			}
		}
	}

	public int measureWidth(int measureSpec) {
		int width;
		int specmode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specmode == MeasureSpec.EXACTLY) {
			width = specSize;
		} else {
			width = getMinimumWidth() + getPaddingLeft() + getPaddingRight();
		}

		return width;
	}

	@Override
	public int getMinimumHeight() {
		if (count > 0) {
			// Height of the tallest dot; with no dots a fixed 20dp is used so the view still takes
			// space.
			return Math.max(unfocusRadius, focusRadius) * 2;
		} else {
			return BitmapUtils.dpToPx(getContext(), 20);
		}
	}

	@Override
	public int getMinimumWidth() {
		if (count > 0) {
			// One focused diameter, count-1 unfocused diameters and count-1 gaps, e.g. 8 + 2*8 +
			// 2*6 = 36 for three dots.
			return focusRadius * 2 + (count - 1) * unfocusRadius * 2 + (count - 1) * dotMargin;
		} else {
			return BitmapUtils.dpToPx(getContext(), 200);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count < 1 || focusIndex < 0 || focusIndex >= count) {
			return;
		}

		// 设置每个点的位置
		layoutDots();

		for (int i = 0; i < count; i++) {
			float node_center_x;
			float node_center_y;
			float node_center_r;
			if (i == focusIndex) {
				paint.setColor(focusColor);
				node_center_x = dotPositions[i].x;
				node_center_y = dotPositions[i].y;
				node_center_r = focusRadius;
			} else {
				paint.setColor(unfocusColor);
				node_center_x = dotPositions[i].x;
				node_center_y = dotPositions[i].y;
				node_center_r = unfocusRadius;
			}
			canvas.drawCircle(node_center_x, node_center_y, node_center_r, paint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size set by super.onMeasure with the spec-aware values above.
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

}
