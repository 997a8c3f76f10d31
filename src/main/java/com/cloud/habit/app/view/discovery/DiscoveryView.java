/*
 * Builds the discovery screen: a tab bar over a paged container with three habit lists (all,
 * joined, followed), plus search and sort buttons. render gives the bar its titles. onReady links
 * the bar and the container both ways, supplies the pages, and shows the sort button only while
 * the first page is selected. The list fields stay null until the container asks for its page
 * views, and applySort passes a chosen order to whichever list is on the current page.
 */
package com.cloud.habit.app.view.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.discovery.SearchActivity;
import com.cloud.habit.app.activity.discovery.SortActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MLayoutView;
import com.cloud.habit.widget.switchtab.SwitchTabBar;
import com.cloud.habit.widget.switchtab.SwitchTabView;

import unnamed.HabitInfo;
import unnamed.Indexed;
import unnamed.SwitchPager;

public class DiscoveryView extends MLayoutView {

    /**
     * Filled once when the class loads, from Application.instance resources, so
     * Application.instance must already be set by then; the three titles line up with the three
     * pages returned by getPageViews.
     */
    public static final String[] tabTitles = new String[] { Application.instance.getResources().getString(R.string.discoverytype_0),
	    Application.instance.getResources().getString(R.string.discoverytype_1),
	    Application.instance.getResources().getString(R.string.discoverytype_2) };

    @ViewInject
    public DiscoveryTabBar uvhottabbar;
    @ViewInject
    public SwitchTabView uvhotcontainer;

    @ViewInject
    public ImageView imgsearch;
    
    @ViewInject
    public ImageView imgsort;
    
    /**
     * Null until the container calls getPageViews, which is why applySort checks each one before
     * use.
     */
    public ListView allList;
    public ListView joinList;
    public ListView followList;

    public DiscoveryView(Context context) {
	super(context);
    }

    public DiscoveryView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
	return R.layout.view_main_discovery;
    }

    @Override
    public void render() {
	uvhottabbar.bind(tabTitles);
    }
    
	/**
	 * The bar gets the container as its pager, so tapping a tab moves the page. The container gets
	 * its pages, its tab bar and start index 0 from the action. Then the page listener and both
	 * click handlers are set.
	 */
	@Override
	public void onReady() {
		// bar
		uvhottabbar.setPagerProvider(new SwitchTabBar.PagerProvider() {

		    @Override
		    public SwitchPager getPager() {
			return uvhotcontainer;
		    }
		});

		// 开始绑定
		uvhotcontainer.setSwitchTabAction(new SwitchTabView.SwitchTabAction() {
		    @Override
		    public View[] getPageViews() {
				// Pages are built here, on request, and the array order fixes the indexes that
				// applySort relies on: 0 all, 1 joined, 2 followed.
				allList = new ListView(getViewContext(DiscoveryView.this));
				allList.setListType(HabitInfo.FilterType.all);
				
				joinList = new ListView(context);
				joinList.setListType(HabitInfo.FilterType.join);
				
				followList = new ListView(context);
				followList.setListType(HabitInfo.FilterType.follow);
				
			return new View[]{allList,joinList,followList};
		    }
		 
		    @Override
		    public void onPageBound(int index, View view) {
			// do nothing
		    }

		    @Override
		    public Indexed getTabBar() {
			return uvhottabbar;
		    }

		    @Override
		    public int getDefaultIndex() {
			return 0;
		    }
		});
		
		uvhotcontainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Example: swiping to page 2 hides the sort button, and swiping back to page 0
				// shows it again, so sorting is offered only on the all list.
				if(position != 0) 
					imgsort.setVisibility(View.GONE);
				else
					imgsort.setVisibility(View.VISIBLE);
			}
			
		});

		
		// search 
		imgsearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				openActivity(DiscoveryView.this, SearchActivity.class);
			}
			
		});
		
		imgsort.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// The cast requires the view's context to be an Activity. The result returns to
				// that activity's onActivityResult under request code 1008.
				Activity ctx = (Activity)getParentContext(DiscoveryView.this);
				Intent it = new Intent(ctx,SortActivity.class);
				ctx.startActivityForResult(it, 1008);
			}
			
		});
		
	}
    
    /**
     * Example: with page 1 current and joinList built, the order goes to joinList, and
     * setSortOrder reloads it. If the current page's list is still null, or the index is outside
     * 0–2, nothing happens.
     */
    public void applySort(HabitInfo.SortType sort){
    	if(uvhotcontainer.getCurrentIndex() == 0){
    		if(allList == null) return;
    		ListView lv = allList;
    		lv.setSortOrder(sort);
    	} else 
    	if(uvhotcontainer.getCurrentIndex() == 1){
    		if(joinList == null) return;
    		ListView lv = joinList;
    		lv.setSortOrder(sort);
    	} else 
    	if(uvhotcontainer.getCurrentIndex() == 2){
    		if(followList == null) return;
    		ListView lv = followList;
    		lv.setSortOrder(sort);
		}
	}
    
    /**
     * These static helpers give the anonymous listeners above the view's context and its
     * startActivity.
     */
    public static Context getParentContext(DiscoveryView view){
    	return view.context;
    }
    
    public static void openActivity(DiscoveryView view,Class activityClz){
    	view.startActivity(activityClz);
    }
    
    public static Context getViewContext(DiscoveryView view){
    	return view.context;
    }
}
