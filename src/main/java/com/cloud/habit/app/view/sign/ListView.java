/*
 * Shows SignItem entries as HabitSignItem rows between a SignHeaderView and a SignFooterView, in a
 * list with load-more turned off and pull mode 0.
 */
package com.cloud.habit.app.view.sign;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.widget.adapterview.MListView;

import unnamed.DataBindable;
import unnamed.HabitSignItem;
import unnamed.SignFooterView;
import unnamed.SignHeaderView;
import unnamed.SignItem;

public class ListView extends MListView<SignItem> {

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public DataBindable createItemView(int index, SignItem item, int type) {
		return createAdapter();
	}

	@Override
	public void initViews(){
		// The base setup runs first, then the header and footer are added, once for each initViews
		// call.
		super.initViews();
		addHeaderView(new SignHeaderView(context));
		addFooterView(new SignFooterView(context));
	}

	@Override
	public boolean isLoadMoreEnabled() {
		return false;
	}

	@Override
	public int getPullMode() {
		return 0;
	}

	public DataBindable createAdapter() {
		HabitSignItem ai = new HabitSignItem(this.context);
		return ai;
	}
}
