/*
 * Searches habits by keyword and shows the matches as HabitRecordItemView rows. setKeyword stores
 * the keyword, makes sure the single cached HabitSearchLoader exists, passes the keyword to it,
 * and reloads only when the loader's setKeyword returns true. canLoad keeps the list from loading
 * while the keyword is empty. Empty and failed states use the grey blank and error views, and the
 * action button is hidden.
 */
package com.cloud.habit.app.view.search.habit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.loading.BlankViewGrey;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.Client;
import unnamed.DataBindable;
import unnamed.HabitInfo;
import unnamed.HabitRecordItemView;
import unnamed.HabitSearchLoader;
import unnamed.PagedDataLoader;
import unnamed.StringUtils;

/**
 * 搜索习惯
 * 
 */
public class ListView extends LoadingPullRefreshListView<HabitInfo> {

	/**
	 * Created lazily by getListPresenter and then kept, so the keyword passed to it stays on the
	 * instance the list loads from.
	 */
	public HabitSearchLoader loader;
	// 搜索的关键字
	public String keyword;

	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		// Called for its side effect: it creates loader when missing, so the next line never sees
		// null.
		getListPresenter();
		if (loader.setKeyword(keyword)) {
			reload();
		}
	}

	@Override
	public PagedDataLoader<HabitInfo> getListPresenter() {
		if (loader == null) {
			Context context = this.context;
			Client activity = context instanceof Client ? ((Client) context) : null;
			loader = new HabitSearchLoader(activity);
		}
		return loader;
	}

	@Override
	public DataBindable createItemHolder(int index, HabitInfo item, int type) {
		return createAdapter();
	}

	@Override
	public boolean showActionButton() {
		return false;
	}

	public DataBindable createAdapter() {
		HabitRecordItemView lv = new HabitRecordItemView(this.context);
		return lv;
	}

	@Override
	public View createEmptyView() {
		return new BlankViewGrey(this.context);
	}

	@Override
	public View createErrorView() {
		return new ErrorViewGrey(this.context);
	}

	@Override
	public boolean canLoad() {
		// Loading is allowed only once keyword is non-empty by StringUtils.isEmpty, so nothing
		// loads before the first useful setKeyword call.
		return !StringUtils.isEmpty(keyword);
	}
}
