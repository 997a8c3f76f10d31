/*
 * Lists UserInfo.ScoreRule entries as ScoreChannelItemView rows in a plain list with load-more
 * turned off and pull mode 0.
 */
package com.cloud.habit.app.view.scorechannel;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.widget.adapterview.MListView;

import unnamed.DataBindable;
import unnamed.ScoreChannelItemView;
import unnamed.UserInfo;

public class ListView extends MListView<UserInfo.ScoreRule> {

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public DataBindable createItemView(int index, UserInfo.ScoreRule item, int type) {
		// A new row view is made on each call, the same kind for every item and type.
		return createAdapter();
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
		return new ScoreChannelItemView(this.context);
	}
}
