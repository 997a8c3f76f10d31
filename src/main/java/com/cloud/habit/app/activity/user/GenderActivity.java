/*
 * Lets the user pick a gender and returns it to the caller as the int extra "gender" with
 * RESULT_OK: 1 for the male button and 0 for the female button. Tapping the root view or the
 * cancel button only finishes, so in those cases this class sets no result.
 */
package com.cloud.habit.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;

/**
 * 性别选择界面
 */
public class GenderActivity extends LoadingActivity {
	@ViewInject
	public Button btncancel;
	@ViewInject
	public Button btnfemale;
	@ViewInject
	public Button btnmale;
	@ViewInject
	public View root;

	/**
	 * A static entry point that forwards to returnGender.
	 */
	public static void selectGender(GenderActivity activity, int gender) {
		activity.returnGender(gender);
	}

	/**
	 * setResult comes before finish so the caller receives the data; the male button delivers
	 * gender 1 this way.
	 */
	public final void returnGender(int gender) {
		Intent data = new Intent();
		data.putExtra("gender", gender);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean hasExitAnimation() {
		return true;
	}

	@Override
	public void bindListeners() {
		super.bindListeners();

		// Tapping the root view dismisses the screen, the same as cancel.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btnmale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GenderActivity.selectGender(GenderActivity.this, 1);
			}
		});
		btnfemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GenderActivity.selectGender(GenderActivity.this, 0);
			}
		});
	}

	@Override
	public boolean isStatusBarAdjustable() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender);
	}
}
