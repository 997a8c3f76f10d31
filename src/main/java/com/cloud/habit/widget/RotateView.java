/*
 * ImageView that spins its image in discrete steps rather than smoothly. Frame count and duration
 * come from XML attributes, defaulting to 12 and 1000. The rotation starts or stops with the
 * view's visibility.
 */
package com.cloud.habit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.cloud.habit.R;

public class RotateView extends ImageView {
	public Animation animation;
	public int frameCount;
	public int duration;

	/**
	 * This constructor reads no attributes, leaving frameCount and duration at 0 until
	 * startRotation sets them.
	 */
	public RotateView(Context context) {
		super(context);
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public void restartRotation() {
		startRotation(frameCount, duration);
	}

	public void readAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RotateView);
		frameCount = typedArray.getInt(R.styleable.RotateView_frameCount, 12);
		duration = typedArray.getInt(R.styleable.RotateView_duration, 1000);
		typedArray.recycle();
		if (getVisibility() == VISIBLE)
			restartRotation();
	}

	/**
	 * The animation is loaded once and then reused. Cancel and reset before restarting make each
	 * call begin from the first frame with the new duration.
	 */
	public void startRotation(int frameCount, int duration) {
		this.duration = duration;
		this.frameCount = frameCount;
		if (animation == null) {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotateview);
			// 按帧数分段旋转
			animation.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// Rounds progress down to a multiple of 1/frameCount. With 12 frames, an input
					// of 0.55 gives floor(6.6)/12 = 0.5, so the image jumps through 12 fixed
					// angles. The fields are read on each call, so a later startRotation with a
					// new count takes effect without rebuilding the interpolator.
					return (float) Math.floor(input * RotateView.this.frameCount) / RotateView.this.frameCount;
				}
			});
		}
		
		animation.cancel();
		animation.reset();
		animation.setDuration(duration);
		startAnimation(animation);
	}
	
	/**
	 * 取消动画
	 */
	public void stopRotation() {
		if (animation != null) {
			animation.cancel();
			animation.reset();
			// Dropping the reference makes the next startRotation load a fresh animation.
			animation = null;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any state other than VISIBLE, whether INVISIBLE or GONE, stops and detaches the
		// animation so it does not keep running off screen.
		if (visibility == VISIBLE)
			restartRotation();
		else {
			stopRotation();
			clearAnimation();
		}
	}
}
