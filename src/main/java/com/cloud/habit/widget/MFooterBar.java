/*
 * Footer for a pull-to-refresh list that switches between two states. The loading state shows the
 * spinner and text; the load-all state shows only the finished label. The layout comes from
 * getLayoutResId, and onInitViews binds the three child views that showLoading and showLoadAll
 * toggle.
 */
package com.cloud.habit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

import unnamed.FooterView;

public class MFooterBar extends MRelativeLayout<Void> implements FooterView {

	public TextView textView, loadAllView;
	public RotateView progressView;

	public MFooterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFooterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MFooterBar(Context context) {
		super(context);
	}

	/**
	 * The layout is inflated before onInitViews looks up views in it, so this order must be kept.
	 * The footer is made neither focusable nor clickable, so it does not take list taps or focus.
	 */
	@Override
	public void init(Context context) {
		this.context = context;
		inflateLayout();
		injectViews();
		onInitViews();
		onReady();

		setFocusable(false);
		setClickable(false);
	}

	@Override
	public void showLoadAll() {
		// Hiding the RotateView through its setVisibility override also stops its animation.
		progressView.setVisibility(GONE);
		textView.setVisibility(GONE);
		loadAllView.setVisibility(VISIBLE);
	}

	@Override
	public void showLoading() {
		progressView.setVisibility(VISIBLE);
		textView.setVisibility(VISIBLE);
		loadAllView.setVisibility(GONE);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.widget_pulltorefresh_footer;
	}

	@Override
	public void render() {

	}

	@Override
	public void onInitViews() {
		progressView = ((RotateView) findViewById(R.id.pull_to_refresh_progress));
		textView = ((TextView) findViewById(R.id.pull_to_refresh_text));
		loadAllView = ((TextView) findViewById(R.id.pull_to_refresh_loadall));
	}

}
