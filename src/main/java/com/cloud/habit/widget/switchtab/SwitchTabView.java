/*
 * A ViewPager that shows page views supplied by a SwitchTabAction and keeps an Indexed tab bar in
 * step with the selected page. setSwitchTabAction has to be called before initialize, which runs
 * once. It fetches the page views and the tab bar, installs its own dispatcher as the pager's
 * page-change listener, sets the adapter and selects the default page. The page count comes from
 * the tab bar's getTabCount, and positions map onto pageViews modulo their length. Listeners
 * passed to setOnPageChangeListener are kept in a list, and the dispatcher forwards every callback
 * to them.
 */
package com.cloud.habit.widget.switchtab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import unnamed.Indexed;
import unnamed.SwitchPager;

public class SwitchTabView extends ViewPager implements SwitchPager {

	public static interface SwitchTabAction {
		public View[] getPageViews();

		public Indexed getTabBar();

		public int getDefaultIndex();

		public void onPageBound(int index, View bound);
	}

	public int currentIndex;
	public SwitchTabAction action;
	public View[] pageViews;
	public Indexed tabBar;
	public ArrayList<OnPageChangeListener> listeners;
	public boolean initialized = false;

	public SwitchTabView(Context context) {
		super(context);
		initView(context);
	}

	public SwitchTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public void initialize() {
		if (initialized) {
			return;
		}

		// Set before the edit-mode check, so in the layout editor no setup runs on this call or on
		// any later one.
		initialized = true;
		if (this.isInEditMode()) {
			return;
		}
		initPageViews();
		initTabBar();
		setupPager();
	}

	public void initView(Context context) {
	}

	public void setSwitchTabAction(SwitchTabAction action) {
		this.action = action;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public View getCurrentView() {
		// Uses the same modulo mapping as the adapter, so it relies on currentIndex having been
		// set by selectPage.
		return pageViews[currentIndex % pageViews.length];
	}

	public int getDefaultIndex() {
		return action != null ? action.getDefaultIndex() : 0;
	}

	public void initPageViews() {
		if (action == null) {
			throw new IllegalStateException("please call setSwitchTabAction() method");
		}
		pageViews = action.getPageViews();
	}

	public void initTabBar() {
		if (action == null) {
			throw new IllegalStateException("please call setSwitchTabAction() method");
		}
		tabBar = action.getTabBar();
	}

	public void setupPager() {
		// Starting at -1 makes the first selectPage always call setCurrentItem, even when the
		// default index is 0.
		currentIndex = -1;
		// super is used so the dispatcher bypasses the overridden method and is not queued as an
		// external listener.
		super.setOnPageChangeListener(pageChangeDispatcher);
		setAdapter(adapter);
		selectPage(getDefaultIndex());
	}

	@Override
	public void selectPage(int index) {
		// The pager moves only when the index changes, but the tab bar is updated on every call.
		if (currentIndex != index) {
			setCurrentItem(index);
			currentIndex = index;
		}

		if (tabBar != null) {
			tabBar.setIndex(index);
		}
	}

	public PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return tabBar != null ? tabBar.getTabCount() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// With 5 tabs and 2 page views, positions 0, 2 and 4 share view 0; it is added only
			// while it has no parent.
			View pageView = pageViews[position % pageViews.length];
			if (pageView.getParent() == null) {
				((ViewPager) container).addView(pageView);
			}
			if (action != null) {
				action.onPageBound(position, pageView);
			}
			pageView.setTag(position);

			return pageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}
	};

	public OnPageChangeListener pageChangeDispatcher = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentIndex and the tab bar in step with swipes before notifying the other
			// listeners.
			SwitchTabView.this.selectPage(position);
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onPageSelected(position);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onPageScrollStateChanged(state);
				}
			}
		}
	};

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<OnPageChangeListener>();
		}
		// Removing first means a listener registered twice is kept only once, moved to the end of
		// the list.
		listeners.remove(listener);
		listeners.add(listener);
	}
}
