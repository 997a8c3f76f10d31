package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.app.view.typehabit.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

/**
 * The habits of one category (extras "type", the category id, and "name", its name), newest
 * records first, as the discovery feed shows them.
 */
public class TypeHabitActivity extends BaseActivity {
	@ViewInject
	public TitleBar titlebar;

	@ViewInject
	public ListView lstdata;

	public int type;
	public String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typehabit);
	}

	@Override
	public void handleIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		name = intent.getStringExtra("name");
	}

	@Override
	public void initData() {
		titlebar.setTitle(name);
		lstdata.setType(type);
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
}
