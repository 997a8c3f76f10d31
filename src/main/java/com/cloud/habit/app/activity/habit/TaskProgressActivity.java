package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;

import unnamed.TaskInfo;

/**
 * The progress of a task an action counted towards (extra "entity", a TaskInfo with a total):
 * the task's name with current of total, a bar, and the score the task gives, or that it is done.
 * It closes by itself after 2.5 s, or on a tap.
 */
public class TaskProgressActivity extends BaseActivity {
	@ViewInject
	public View root;

	@ViewInject
	public TextView tvprogress;

	@ViewInject
	public ProgressBar pbprogress;

	@ViewInject
	public TextView tvscore;

	public TaskInfo task;

	/**
	 * Message 0 closes the screen.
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
		setContentView(R.layout.activity_taskprogress);
	}

	@Override
	public void handleIntent(Intent intent) {
		task = (TaskInfo) intent.getSerializableExtra("entity");
		// Without a task there is nothing to show.
		if (task == null) {
			finish();
		}
	}

	@Override
	public void initData() {
		if (task == null) {
			return;
		}
		int current = Math.min(task.current, task.total);
		tvprogress.setText(getString(R.string.task_info, String.valueOf(task.getTaskType()), current, task.total));
		pbprogress.setMax(task.total);
		pbprogress.setProgress(current);
		if (current >= task.total) {
			tvscore.setText(getString(R.string.task_finished, task.score));
		} else {
			tvscore.setText(getString(R.string.task_score, String.valueOf(task.getTaskType()), task.score));
		}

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
	public void onDestroy() {
		autoCloseHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public boolean hasExitAnimation() {
		return true;
	}
}
