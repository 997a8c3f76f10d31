/*
 * Title bar built from a layout chosen by an XML attribute, with an optional icon and text on each
 * side and a title. init inflates the normal or transparent layout into this view, binds the five
 * child views and applies the icon, text and title attributes through the public setters. Later
 * calls to those setters change the same views. Both constructors run init, so the setters can be
 * used right after construction.
 */
package com.cloud.habit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.habit.R;

public class TitleBar extends RelativeLayout {
	public ImageView leftButton, rightButton;
	public TextView leftText, rightText, titleText;
	public Context context;

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Resource id 0 is passed through as well, which clears the image rather than leaving the old
	 * one in place.
	 */
	public void setLeftIcon(int resId) {
		if (resId != 0)
			leftButton.setImageResource(resId);
		else
			leftButton.setImageResource(0);
	}

	public void init(Context context, AttributeSet attrs) {
		this.context = context;

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);

		int layoutResId = R.layout.widget_titlebar;
		// When the transparent attribute is absent or false, the plain layout is used.
		if (typedArray.getBoolean(R.styleable.TitleBar_TitleBar_transparent, false))
			layoutResId = R.layout.widget_titlebar_transparent;

		// With attachToRoot true, the inflated children are added to this layout, so the
		// findViewById calls below search this bar.
		View view = LayoutInflater.from(this.context).inflate(layoutResId, this, true);

		leftButton = ((ImageView) view.findViewById(R.id.titlebar_btnleft));
		leftText = ((TextView) view.findViewById(R.id.titlebar_tvleft));
		titleText = ((TextView) view.findViewById(R.id.titlebar_tvtitle));
		rightButton = ((ImageView) view.findViewById(R.id.titlebar_btnright));
		rightText = ((TextView) view.findViewById(R.id.titlebar_tvright));

		// Missing attributes come back as 0 or null, which the setters turn into no icon and
		// hidden text.
		setLeftIcon(typedArray.getResourceId(R.styleable.TitleBar_TitleBar_lefticon, 0));
		setLeftText(typedArray.getString(R.styleable.TitleBar_TitleBar_lefttitle));

		setTitle(typedArray.getString(R.styleable.TitleBar_TitleBar_title));

		setRightIcon(typedArray.getResourceId(R.styleable.TitleBar_TitleBar_righticon, 0));
		setRightText(typedArray.getString(R.styleable.TitleBar_TitleBar_righttitle));

		// All attributes are read before recycle, since the TypedArray cannot be used after it.
		typedArray.recycle();
	}

	/**
	 * The same listener goes to both the text and the icon on this side, so tapping either one
	 * fires it.
	 */
	public void setLeftClickListener(OnClickListener listener) {
		if (leftText != null)
			leftText.setOnClickListener(listener);
		
		if (leftButton != null)
			leftButton.setOnClickListener(listener);
	}

	/**
	 * Empty or null text hides the view with GONE, so it takes no space; non-empty text is set and
	 * shown.
	 */
	public void setLeftText(String text) {
		if (!TextUtils.isEmpty(text)) {
			leftText.setText(text);
			leftText.setVisibility(View.VISIBLE);
		} else {
			leftText.setVisibility(View.GONE);
		}
	}

	public void setRightIcon(int resId) {
		if (resId != 0)
			rightButton.setImageResource(resId);
		else
			rightButton.setImageResource(0);
	}

	public void setRightClickListener(OnClickListener listener) {
		if (rightText != null)
			rightText.setOnClickListener(listener);
		
		if (rightButton!= null)
			rightButton.setOnClickListener(listener);
	}

	public void setRightText(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.rightText.setText(text);
			this.rightText.setVisibility(View.VISIBLE);
		} else {
			this.rightText.setVisibility(View.GONE);
		}
	}

	public void setTitle(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.titleText.setText(text);
			this.titleText.setVisibility(View.VISIBLE);
		} else {
			this.titleText.setVisibility(View.GONE);
		}
	}
}
