/*
 * Shows the activity_followhabit layout with a light status bar. Its only behaviour is the title
 * bar's left button, which closes the screen.
 */
package com.cloud.habit.app.activity.user;

import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

public class FollowHabitActivity extends BaseActivity {

	@ViewInject
	public TitleBar titlebar;

	@Override
	public boolean isLightStatusBar() {
		return true;
	}

	@Override
	public void bindListeners() {
		// This dereferences titlebar, so the field must already be set when this runs.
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
		setContentView(R.layout.activity_followhabit);
	}
}
