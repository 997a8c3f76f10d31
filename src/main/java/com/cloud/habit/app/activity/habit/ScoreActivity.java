/*
 * Shows the points a task earned and closes after 2.5 seconds or on a tap anywhere. The TaskInfo
 * comes from the "entity" extra, and the activity finishes when it is absent.
 */
package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;

import unnamed.TaskInfo;

public class ScoreActivity extends BaseActivity {
	@ViewInject
	public View root;
	
	@ViewInject
	public TextView tvprogress;
	
	public TaskInfo taskResult;
	
	/**
	 * Message 0, posted with a 2500 ms delay in initData, finishes the activity; other message
	 * codes are ignored.
	 */
	public Handler autoCloseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				finish();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskscore);
	}

	@Override
	public void handleIntent(Intent paramIntent) {
		taskResult = (TaskInfo) paramIntent.getSerializableExtra("entity");
		if (taskResult == null) {
			finish();
		}
	}

	@Override
	public void initData() {
		// Fills the task_score string with the task type's name and the earned score.
		tvprogress.setText(getString(R.string.task_score, taskResult.getTaskType().toString(), taskResult.score));
		
		autoCloseHandler.sendEmptyMessageDelayed(0, 2500);
	}

	@Override
	public void bindListeners() {
		
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean hasExitAnimation() {
		return true;
	}
}
