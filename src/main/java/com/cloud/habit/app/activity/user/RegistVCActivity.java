/*
 * First step of registration. It reads a trimmed email, asks AccountApi.requestVerifyCode to send
 * a code, and hands the email to VerifyCodeCallback. An empty field gets a toast, the keyboard is
 * opened and the field gets focus. When a result for request code 1010 returns RESULT_OK, this
 * screen finishes as well, so both steps can close together.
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
import unnamed.VerifyCodeCallback;
import unnamed.AppUtils;

public class RegistVCActivity extends LoadingActivity {
	@Override
	public boolean requiresLogin() {
		return false;
	}

	@ViewInject
	public Button btnaction;
	/**
	 * Created lazily on the first valid request and reused.
	 */
	public AccountApi accountApi;
	@ViewInject
	public TitleBar titlebar;
	@ViewInject
	public EditText tvemail;

	public static void toast(RegistVCActivity activity, int resId) {
		activity.showToast(resId);
	}

	public static void toast(RegistVCActivity activity, String message) {
		activity.showToast(message);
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
				// Only emptiness is checked here; no format check is done on the address.
				final String email = StrHelper.getTrimmedText(tvemail);
				if (StringUtils.isEmpty(email)) {
					RegistVCActivity.this.showToast(R.string.regist_email);
					AppUtils.showSoftInput(RegistVCActivity.this, tvemail);
					tvemail.requestFocus();
				} else {
					if (null == accountApi) {
						accountApi = new AccountApi(RegistVCActivity.this);
					}
					// The loading view is shown before the request, and the callback receives both
					// this activity and the email.
					RegistVCActivity.this.showLoadingView();
					accountApi.requestVerifyCode(email,
							new VerifyCodeCallback(RegistVCActivity.this, email));
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1010 with RESULT_OK closes the screen. RegistFinishActivity returns
		// RESULT_OK even when it closes for a missing email.
		if (requestCode == 1010
				&& resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_vc);
	}
}
