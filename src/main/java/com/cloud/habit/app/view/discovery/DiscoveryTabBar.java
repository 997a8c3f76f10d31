/*
 * Marks the selected discovery tab with the focus colour and fake-bold text, and returns a tab to
 * the unfocus colour with normal weight when it is dimmed; index must be a valid position in
 * tabViews.
 */
package com.cloud.habit.app.view.discovery;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.habit.R;
import com.cloud.habit.widget.switchtab.SwitchTabBar;

public class DiscoveryTabBar extends SwitchTabBar {

    public DiscoveryTabBar(Context context,AttributeSet attrs){
        super(context,attrs);
    }

	@Override
	public void highlightTab(int index) {
		tabViews[index].setTextColor(this.getResources()
				.getColor(R.color.discovery_switchbar_focus_fg));
        tabViews[index].getPaint().setFakeBoldText(true);
	}

	@Override
	public void dimTab(int index) {
		tabViews[index].setTextColor(this.getResources()
				.getColor(R.color.discovery_switchbar_unfocus_fg));
        tabViews[index].getPaint().setFakeBoldText(false);
	}

}
