package com.cloud.habit.app.activity;

import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

/**
 * The signed-in user's own habits (myhabit.ListView in the layout), opened from the profile tab.
 * The title bar's left button closes it.
 */
public class MyHabitActivity extends BaseActivity {

	@ViewInject
	public TitleBar titlebar;

	@Override
	public boolean isLightStatusBar() {
		return true;
	}

	@Override
	public void bindListeners() {
		titlebar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhabit);
	}
}
