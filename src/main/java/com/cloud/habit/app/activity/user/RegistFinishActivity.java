/*
 * Final step of registration. It takes the email from the intent, collects the verification code
 * and a password typed twice, and calls AccountApi.register with the encrypted password and a
 * RegistResultCallback. handleIntent finishes with RESULT_OK right away if the email extra is
 * missing or empty. The checks run in order: code, password rule, confirmation, then match. The
 * first failure shows a toast, opens the keyboard on that field and stops.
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

import java.util.regex.Pattern;

import unnamed.AccountApi;
import unnamed.StrHelper;
import unnamed.StringUtils;
import unnamed.AppUtils;
import unnamed.RegistResultCallback;

public class RegistFinishActivity extends LoadingActivity {
	@Override
	public boolean requiresLogin() {
		return false;
	}

	@ViewInject
	public Button btnaction;
	/**
	 * Set from the "email" extra in handleIntent and sent with the registration.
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

	public static void toast(RegistFinishActivity activity, int resId) {
		activity.showToast(resId);
	}

	public static void toast(RegistFinishActivity activity, String message) {
		activity.showToast(message);
	}

	public static void toastMessage(RegistFinishActivity activity, String message) {
		activity.showToast(message);
	}

	@Override
	public void handleIntent(Intent intent) {
		email = intent.getStringExtra("email");

		if (StringUtils.isEmpty(email)) {
			showToast(R.string.error_param);
			// RESULT_OK is returned even on this error, so a caller that closes on that result, as
			// RegistVCActivity does for request code 1010, closes too.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void initData() {
		// ignore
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
				String vc = StrHelper.getTrimmedText(tvvc);
				if (StringUtils.isEmpty(vc)) {
					RegistFinishActivity.this.showToast(R.string.regist_vc);
					AppUtils.showSoftInput(RegistFinishActivity.this, tvvc);
					tvvc.requestFocus();
					return;
				}
				final String password = StrHelper.getTrimmedText(tvpassword);
				// After trimming, the password must be 6 to 20 ASCII letters or digits: "abc123"
				// passes, "abc12" is too short, and "abc 123" fails on the inner space.
				if (StringUtils.isEmpty(password)
						|| !Pattern.matches("^[a-zA-Z0-9]{6,20}$", password)) {
					RegistFinishActivity.this.showToast(R.string.regist_pwd);
					AppUtils.showSoftInput(RegistFinishActivity.this,
							tvpassword);
					tvpassword.requestFocus();
					return;
				}
				String password2 = StrHelper.getTrimmedText(tvpassword2);
				if (StringUtils.isEmpty(password2)) {
					RegistFinishActivity.this.showToast(R.string.regist_pwd2);
					AppUtils.showSoftInput(RegistFinishActivity.this,
							tvpassword2);
					tvpassword2.requestFocus();
					return;
				} else if (!password2.equals(password)) {
					RegistFinishActivity.this
							.showToast(R.string.regist_pwd_notequal);
					AppUtils.showSoftInput(RegistFinishActivity.this,
							tvpassword2);
					tvpassword2.requestFocus();
					return;
				}
				if (null == accountApi) {
					accountApi = new AccountApi(RegistFinishActivity.this);
				}
				RegistFinishActivity.this.showLoadingView();
				// Only the password goes through StringUtils.encrypt; the email and the trimmed
				// code are sent as they are.
				accountApi.register(email, vc, StringUtils.encrypt(password),
						new RegistResultCallback(RegistFinishActivity.this));
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_finish);
	}
}
