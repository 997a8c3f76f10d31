/*
 * Shows the comments of one record and posts new ones. The record id comes from the "id" extra;
 * the list view loads by it, and the input view's send event calls postComment, which sends the
 * text through HabitApi2.commentShare. A successful reply may open a task-progress or score
 * screen, or toast the result. Every successful reply then broadcasts ACTION_RECORD_ADDCOMMENT
 * with the id and reloads the list.
 */
package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.app.view.record.comment.InputView;
import com.cloud.habit.app.view.record.comment.ListView;
import com.cloud.habit.utils.ViewInject;

import unnamed.ApiResponse;
import unnamed.ApiResult;
import unnamed.HabitApi2;
import unnamed.RequestCallback;
import unnamed.StrHelper;
import unnamed.StringUtils;
import unnamed.TaskInfo;

public class RecordCommentActivity extends LoadingActivity {
	@ViewInject
	public View root;
	
	@ViewInject
	public View imgclose;
	
	@ViewInject
	public ListView lstdata;
	
	@ViewInject
	public InputView uvinput;
	
	public String recordId;
	
	public HabitApi2 commentRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordcomment);
	}
	
	@Override
	public void handleIntent(Intent intent) {
		recordId = intent.getStringExtra("id");
		// A missing or empty id toasts a parameter error and closes the screen.
		if (StringUtils.isEmpty(recordId)) {
			showToast(R.string.error_param);
			finish();
		}
	}

	@Override
	public void retryLoad() {
		
	}

	@Override
	public void initData() {
		lstdata.setEntityId(recordId);
	}
	
	@Override
	public void bindListeners() {
		super.bindListeners();
		
		// Tapping the root view or the close icon ends the activity.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imgclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		uvinput.setSendListener(new InputView.CommentSendListener() {
			@Override
			public void onSend(String content) {
				postComment(content);
			}
		});
	}
	
	public final void postComment(String content) {
		// Empty content shows the hint and closes the whole screen rather than only rejecting the
		// input.
		if (StringUtils.isEmpty(content)) {
			showToast(R.string.habit_record_addcomment_hint);
			finish();
			return;
		}
		
		if (commentRequest == null) {
			commentRequest = new HabitApi2(this);
		}
		
		showLoadingView();
		commentRequest.commentShare(recordId, content, new RequestCallback<TaskInfo>() {
			@Override
			public void onFailure(ApiResponse<TaskInfo> resp) {
				showContentView();
				
				// A response code of -2 suppresses the error toast.
				if (resp.code != -2) {
					showErrorRes(RecordCommentActivity.this, R.string.habit_record_addcomment_error);
				}
			}
			@Override
			public void onSuccess(ApiResponse<TaskInfo> resp) {
				showContentView();
				ApiResult<TaskInfo> result = resp.result;
				TaskInfo taskResult = resp.data;
				
				String errmsg = result.message;
				if (result.success) {
					// A task result takes priority over a score result, and the score screen opens
					// only for a comment score. Otherwise the server message, or the default
					// success text, is toasted with " +" score and the score label appended when
					// score > 0, e.g. a score of 5 appends " +5" and the label.
					if (taskResult != null && taskResult.isTask()) {
						Intent intent = new Intent(RecordCommentActivity.this, TaskProgressActivity.class);
						intent.putExtra("entity", taskResult);
						startActivity(intent);
					} else if (taskResult != null && taskResult.isScore(TaskInfo.TaskType.comment)) {
						Intent intent = new Intent(RecordCommentActivity.this, ScoreActivity.class);
						intent.putExtra("entity", taskResult);
						startActivity(intent);
					} else {
						if (StringUtils.isEmpty(errmsg)) {
							errmsg = getString(R.string.habit_record_addcomment_succ);
						}
						if (taskResult != null && taskResult.score > 0) {
							errmsg = StrHelper.newBuilderPair(errmsg, " +").append(taskResult.score).append(getString(R.string.score)).toString();
						}
						showSuccessMessage(RecordCommentActivity.this, errmsg);
					}
					
					// 执行评论刷新
					Intent intent = new Intent("com.cloud.habit.ACTION_RECORD_ADDCOMMENT");
					intent.putExtra("id", recordId);
					// Runs after every successful reply, whichever feedback branch ran, so other
					// screens and this list refresh.
					Application.instance.sendLocalBroadcast(intent);
					lstdata.reload();
				} else {
					// The server message is shown when present; otherwise the generic error string
					// is used.
					if (TextUtils.isEmpty(errmsg)) {
						errmsg = getString(R.string.habit_record_addcomment_error);
					}
					showErrorMessage(RecordCommentActivity.this, errmsg);
				}
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to the input view first; default back handling runs only when it does
		// not consume them.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (uvinput.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean hasExitAnimation() {
		return true;
	}
	
	public static void showErrorRes(RecordCommentActivity activity, int resid) {
		activity.showToast(resid);
	}
	public static void postCommentFor(RecordCommentActivity activity, String content) {
		activity.postComment(content);
	}
	public static void showSuccessMessage(RecordCommentActivity activity, String errmsg) {
		activity.showToast(errmsg);
	}
	public static void showErrorMessage(RecordCommentActivity activity, String errmsg) {
		activity.showToast(errmsg);
	}
}
