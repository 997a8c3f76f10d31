/*
 * Lets the user send feedback text with contact details and shows support contact values taken
 * from the current User. initData fills the two service labels, formatting them differently when
 * the language is not "cn". The title bar's right button checks the content, creates the request
 * on first use, shows the loading view and submits through a FeedbackCallback. The static toast
 * helpers let outside code show messages on this activity.
 */
package com.cloud.habit.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.FeedbackCallback;
import unnamed.FeedbackRequest;
import unnamed.BitmapUtils;
import unnamed.User;
import unnamed.StringUtils;

/**
* @Description: 意见反馈界面
*/
public class FeedbackActivity extends LoadingActivity {

	/**
	 * Created lazily on the first submit and reused for later ones.
	 */
	public FeedbackRequest feedbackRequest;
	@ViewInject
	public TitleBar titlebar;
	@ViewInject
	public EditText tvcontact;
	@ViewInject
	public EditText tvcontent;
	@ViewInject
	public TextView tvserviceqq;
	@ViewInject
	public TextView tvservicetele;

	@Override
	public void initData() {
		// Only for the language "cn" are both values shown exactly as stored.
		if("cn".equals(BitmapUtils.getLanguage())){
			tvserviceqq.setText(User.get().kfqq);
			tvservicetele.setText(User.get().kftel);
		}else{	
			if(User.get().kfqq.indexOf("@") < 0)
				tvserviceqq.setText(new StringBuilder().append(User.get().kfqq).append(
							"@qq.com"));
			else 
				tvserviceqq.setText(User.get().kfqq);
			
			// The telephone value follows the same rule as the one above, so it also gains the
			// suffix when it has no "@".
			if(User.get().kftel.indexOf("@") < 0)
				tvservicetele.setText(new StringBuilder().append(User.get().kftel).append(
							"@qq.com"));
			else 
				tvservicetele.setText(User.get().kftel);
		}
	}

	/**
	 * These static helpers only forward to showToast on the given activity.
	 */
	public static void toast(FeedbackActivity activity, int resId) {
		activity.showToast(resId);
	}

	public static void toast(FeedbackActivity activity, String message) {
		activity.showToast(message);
	}

	public static void toastMessage(FeedbackActivity activity, String message) {
		activity.showToast(message);
	}

	@Override
	public boolean isLightStatusBar() {
		return true;
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		titlebar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content is taken as typed, without trimming, and checked only with
				// StringUtils.isEmpty. The contact field is sent without any check.
				String content = tvcontent.getText().toString();
				if (StringUtils.isEmpty(content)) {
					FeedbackActivity.this.showToast(R.string.feedback_hint);
					tvcontent.requestFocus();
				} else {
					String contact = tvcontact.getText().toString();
					if (null == feedbackRequest) {
						feedbackRequest = new FeedbackRequest(
								FeedbackActivity.this);
					}
					// The loading view is shown before the request starts; nothing in this class
					// hides it again.
					FeedbackActivity.this.showLoadingView();
					feedbackRequest.submit(content, contact, new FeedbackCallback(
							FeedbackActivity.this));
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}
}
