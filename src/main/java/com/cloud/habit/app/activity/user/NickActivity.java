/*
 * Edits the user's nickname. initData fills the field with User.get().nick. The title bar's right
 * button checks the text, hides the keyboard, shows the loading view and calls
 * AccountApi.changeNick with a NickChangeCallback. The static toast helpers forward messages to
 * this activity.
 */
package com.cloud.habit.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import unnamed.User;
import unnamed.AccountApi;
import unnamed.StringUtils;
import unnamed.NickChangeCallback;
import unnamed.AppUtils;

/**
 * @Description: 更改昵称界面
 */
public class NickActivity extends LoadingActivity {

	/**
	 * Created on the first valid save and reused.
	 */
	public AccountApi accountApi;
	@ViewInject
	public TitleBar titlebar;
	@ViewInject
	public EditText tvcontent;

	public static void toast(NickActivity activity, String message) {
		activity.showToast(message);
	}

	public static void toastMessage(NickActivity activity, String message) {
		activity.showToast(message);
	}

	@Override
	public boolean isLightStatusBar() {
		return true;
	}

	@Override
	public void initData() {
		// This prefills the current nickname, so saving without edits sends the same value back.
		tvcontent.setText(User.get().nick);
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
				// The nickname is not trimmed, so surrounding spaces are sent as typed. An empty
				// field gets a toast and focus instead of a request.
				String nick = tvcontent.getText().toString();
				if (StringUtils.isEmpty(nick)) {
					NickActivity.this.showToast("请输入昵称");
					tvcontent.requestFocus();
				} else {
					if (null == accountApi)
						accountApi = new AccountApi(NickActivity.this);
					// The keyboard is closed before the loading view appears and the request is
					// sent.
					AppUtils.hideSoftInput(NickActivity.this);
					NickActivity.this.showLoadingView();
					accountApi.changeNick(nick, new NickChangeCallback(
							NickActivity.this));
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick);
	}
}
