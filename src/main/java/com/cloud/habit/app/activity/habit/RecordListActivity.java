/*
 * Lists the records of one habit passed as "entity", titled "#" followed by the habit's type name.
 * The share icon is set only when the current user's id equals the habit's userid. Its click
 * repeats that check before opening ShareActivity with the habit.
 */
package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.app.view.record.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.HabitInfo;
import unnamed.StrHelper;
import unnamed.User;

public class RecordListActivity extends BaseActivity {
	
	@ViewInject
	public TitleBar titlebar;

	@ViewInject
	public ListView lstdata;
	
	public HabitInfo habit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordlist);
	}

	@Override
	public void handleIntent(Intent paramIntent) {
		habit = (HabitInfo) paramIntent.getSerializableExtra("entity");
	}

	@Override
	public void initData() {
		titlebar.setTitle(StrHelper.newBuilder("#").append(habit.typename).toString());
		lstdata.setHabit(habit);
		
		// Ownership compares the signed-in user's id with the habit's userid; only the owner gets
		// a share icon.
		if (User.get().id.equals(habit.userid)) {
			titlebar.setRightIcon(R.drawable.bar_share);
		}
	}

	@Override
	public void bindListeners() {
		
		titlebar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkOwner(RecordListActivity.this)) {
					if (habit == null) {
						showToast(R.string.habit_record_share_error);
						return;
					}
					// The habit travels to ShareActivity under the same "entity" key used to
					// receive it.
					startActivity(new Intent(RecordListActivity.this, ShareActivity.class).putExtra("entity", habit));
				}
			}
		});
	}
	
	public final boolean isOwnRecord() {
		return User.get().id.equals(habit.userid);
	}
	
	public static boolean checkOwner(RecordListActivity activity) {
		return activity.isOwnRecord();
	}
}
