/*
 * ImageView that tells BitmapResult drawables whether they are on screen and, while their
 * reference counts allow it, draws them with bounds reset to fit. setImageDrawable marks the new
 * drawable as displayed and the previous one as not, looking through LayerDrawable layers;
 * detaching from the window clears the image, so the last drawable is released the same way.
 */
package com.cloud.habit.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.BitmapResult;

/**
 * 图片显示控件<br>
 */
public class MRecycleImageView extends MImageView {

	public MRecycleImageView(Context context) {
		super(context);
	}

	public MRecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MRecycleImageView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
	}

	public static interface DrawableListener {
		void onLoaded(Drawable bitmap);

		void onLoadFailed();
	}

	/**
	 * Recurses into layers, so a BitmapResult nested in several LayerDrawables is still reached;
	 * null and other drawable types are ignored.
	 */
	public static void setAnimatable(Drawable drawable, boolean animatable) {
		// 适配多级嵌套的drawable
		if (drawable instanceof BitmapResult) {
			BitmapResult obj = (BitmapResult) drawable;
			obj.setDisplayed(animatable);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerObj = (LayerDrawable) drawable;
			for (int i = 0; i < layerObj.getNumberOfLayers(); i++) {
				Drawable tmpDrawable = layerObj.getDrawable(i);
				setAnimatable(tmpDrawable, animatable);
			}
		}
	}

	/**
	 * 选择性绘制
	 */
	@Override
	public void onDraw(Canvas canvas) {
		boolean shouldDraw = false;
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// 适配多级嵌套的drawable
			if (drawable instanceof BitmapResult) {
				BitmapResult obj = (BitmapResult) drawable;
					// Requires a display count above 1 and a cache count above 0; for a layered
					// drawable one qualifying layer is enough.
					shouldDraw = obj.displayRefCount > 1 && obj.cacheRefCount > 0;
			}else if (drawable instanceof LayerDrawable) {
				LayerDrawable layerObj = (LayerDrawable) drawable;
				for (int i = 0; i < layerObj.getNumberOfLayers(); i++) {
					Drawable tmpDrawable = layerObj.getDrawable(i);
					if (tmpDrawable instanceof BitmapResult) {
						BitmapResult tmpBitmapResultObj = (BitmapResult) tmpDrawable;
						if (tmpBitmapResultObj.displayRefCount > 1
								&& tmpBitmapResultObj.cacheRefCount > 0) {
							shouldDraw = true;
						}
					}
				}
			}
		}
		if (shouldDraw) {
			synchronized (drawable) {
				int intrinsicWidth = drawable.getIntrinsicWidth();
				int intrinsicHeight = drawable.getIntrinsicHeight();
				int width = getWidth() - getPaddingLeft() - getPaddingRight();
				int height = getHeight() - getPaddingTop() - getPaddingBottom();
				// Bounds follow the drawable's own size unless it reports none or the scale type
				// is FIT_XY, in which case they fill the view minus its padding.
				if (intrinsicWidth > 0 && intrinsicHeight > 0
						&& ImageView.ScaleType.FIT_XY != getScaleType()) {
					drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
				} else {
					drawable.setBounds(0, 0, width, height);
				}
				super.onDraw(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// 将图片设置为空，让系统自动回收图片占用的内存
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Drawable oldDrawable = getDrawable();
		super.setImageDrawable(drawable);
		// The new drawable is marked displayed before the old one is released.
		setAnimatable(drawable, true);
		setAnimatable(oldDrawable, false);
	}

}
