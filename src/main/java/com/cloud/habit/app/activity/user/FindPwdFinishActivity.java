/*
 * Final step of a password reset. It receives an email in the intent, collects a verification code
 * and a new password typed twice, and sends them to AccountApi.resetPassword. handleIntent closes
 * the screen at once if the email extra is missing or empty. The action button checks the fields
 * in a fixed order; at the first problem it shows a toast, opens the keyboard on that field,
 * focuses it and stops, and only when all checks pass does it show the loading view and submit.
 */
package com.cloud.habit.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.AccountApi;
import unnamed.StrHelper;
import unnamed.StringUtils;
import unnamed.FindPwdFinishCallback;
import unnamed.AppUtils;

/**
 * @Description: 找回密码界面
 */
public class FindPwdFinishActivity extends LoadingActivity {
	@Override
	public boolean requiresLogin() {
		return false;
	}

	@ViewInject
	public Button btnaction;
	/**
	 * Email from the intent extra "email". It is set in handleIntent and sent with the reset
	 * request.
	 */
	public String email;
	/**
	 * Created on the first valid submit and reused afterwards.
	 */
	public AccountApi accountApi;

	@ViewInject
	public TitleBar titlebar;
	@ViewInject
	public EditText tvpassword;
	@ViewInject
	public EditText tvpassword2;
	@ViewInject
	public EditText tvvc;

	public static void toast(FindPwdFinishActivity activity, int resId) {
		activity.showToast(resId);
	}

	public static void toast(FindPwdFinishActivity activity, String message) {
		activity.showToast(message);
	}

	public static void toastMessage(FindPwdFinishActivity activity, String message) {
		activity.showToast(message);
	}

	@Override
	public void handleIntent(Intent intent) {
		email = intent.getStringExtra("email");

		if (StringUtils.isEmpty(email)) {
			showToast(R.string.error_param);
			// RESULT_OK is set even on this error path. A caller that closes on RESULT_OK, as
			// FindPwdVCActivity does for request code 1010, therefore closes along with it.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void initData() {
		// Ignore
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

		btnaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three fields are read trimmed, so leading and trailing spaces are dropped
				// before the checks and before sending.
				String vc = StrHelper.getTrimmedText(tvvc);
				if (StringUtils.isEmpty(vc)) {
					FindPwdFinishActivity.this.showToast(R.string.findpwd_vc);
					AppUtils.showSoftInput(FindPwdFinishActivity.this, tvvc);
					tvvc.requestFocus();
					return;
				}

				final String password = StrHelper.getTrimmedText(tvpassword);
				if (StringUtils.isEmpty(password)) {
					FindPwdFinishActivity.this.showToast(R.string.findpwd_pwd);
					AppUtils.showSoftInput(FindPwdFinishActivity.this,
							tvpassword);
					tvpassword.requestFocus();
					return;
				}

				String password2 = StrHelper.getTrimmedText(tvpassword2);
				if (StringUtils.isEmpty(password2)) {
					FindPwdFinishActivity.this
							.showToast(R.string.findpwd_pwd2);
					AppUtils.showSoftInput(FindPwdFinishActivity.this,
							tvpassword2);
					tvpassword2.requestFocus();
					return;
				}

				// The comparison is made after trimming, so "abc123 " and "abc123" count as equal.
				// Unlike registration, no length or character rule is applied to the new password
				// here.
				if (!password2.equals(password)) {
					FindPwdFinishActivity.this
							.showToast(R.string.findpwd_pwd_notequal);
					AppUtils.showSoftInput(FindPwdFinishActivity.this,
							tvpassword2);
					tvpassword2.requestFocus();
					return;
				}

				if (null == accountApi) {
					accountApi = new AccountApi(FindPwdFinishActivity.this);
				}
				// The callback receives this activity, so the result is reported against this
				// screen.
				FindPwdFinishActivity.this.showLoadingView();
				// Only the password goes through StringUtils.encrypt; the email and the trimmed
				// code are sent as they are.
				accountApi.resetPassword(email, vc,
						StringUtils.encrypt(password),
						new FindPwdFinishCallback(FindPwdFinishActivity.this));
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_finish);
	}
}
