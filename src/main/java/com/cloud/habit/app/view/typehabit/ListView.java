/*
 * Lists hot habits with the discovery list's behaviour, loading from a cached HotListLoader and
 * choosing each row's view by item type. setType makes sure the loader exists and sets its type
 * field without reloading. createItemHolder maps types 1 to 4 to specific views and any other type
 * to ChatDefaultItem, and every view gets the inherited commentListener.
 */
package com.cloud.habit.app.view.typehabit;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BaseItemView;
import unnamed.ChatDefaultItem;
import unnamed.Client;
import unnamed.DataBindable;
import unnamed.DefaultTxtHotItemView;
import unnamed.HabitInfo;
import unnamed.HotListLoader;
import unnamed.PagedDataLoader;
import unnamed.RankHotItemView;
import unnamed.RttlHotItemView;
import unnamed.SWRDHotItemView;

public class ListView extends com.cloud.habit.app.view.discovery.ListView {

	/**
	 * Created once by getListPresenter; setType writes into this instance.
	 */
	public HotListLoader dataSource;

	public void setType(int type) {
		getListPresenter();
		dataSource.type = type;
	}
	
	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public DataBindable<HabitInfo> createItemHolder(int index, HabitInfo item, int type) {
		BaseItemView habithot;
		// Example: type 3 gives an RttlHotItemView, while type 0 or 7 falls through to
		// ChatDefaultItem.
		switch (type) {
		case 1:

			habithot = new DefaultTxtHotItemView(this.context);
			break;
		case 2:

			habithot = new RankHotItemView(this.context);
			break;
		case 3:

			habithot = new RttlHotItemView(this.context);
			break;
		case 4:

			habithot = new SWRDHotItemView(this.context);
			break;
		default:

			habithot = new ChatDefaultItem(this.context);
			break;
		}
		habithot.setCommentListener(commentListener);
		return habithot;
	}

	@Override
	public PagedDataLoader<HabitInfo> getListPresenter() {
		if (dataSource == null) {
			Context context = this.context;
			Client activity = context instanceof Client ? ((Client) context) : null;
			dataSource = new HotListLoader(activity);
		}
		return dataSource;
	}
}
