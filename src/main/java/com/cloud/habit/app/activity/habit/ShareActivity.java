package com.cloud.habit.app.activity.habit;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;

import unnamed.HabitInfo;
import unnamed.StrHelper;

/**
 * 分享习惯: a panel of the networks a habit (extra "entity") can be shared to. A choice hands the
 * habit's text to that network's app; when the app is not on the device its error text shows and
 * the panel stays. Cancel, or a tap outside the panel, closes it.
 */
public class ShareActivity extends BaseActivity {
	@ViewInject
	public View root;
	@ViewInject
	public View imgwechat;
	@ViewInject
	public View imgmoment;
	@ViewInject
	public View imgqq;
	@ViewInject
	public View imgqzone;
	@ViewInject
	public View imgsina;
	@ViewInject
	public View imgfacebook;
	@ViewInject
	public View imgtwitter;
	@ViewInject
	public View btncancel;

	public HabitInfo habit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
	}

	@Override
	public void handleIntent(Intent intent) {
		habit = (HabitInfo) intent.getSerializableExtra("entity");
		// Without the habit there is nothing to share.
		if (habit == null) {
			showToast(R.string.share_getinfo_error);
			finish();
		}
	}

	@Override
	public void bindListeners() {
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		root.setOnClickListener(close);
		btncancel.setOnClickListener(close);

		imgwechat.setOnClickListener(new ShareClickListener("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", R.string.wechatshare_error));
		imgmoment.setOnClickListener(new ShareClickListener("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", R.string.wechatmomentsshare_error));
		imgqq.setOnClickListener(new ShareClickListener("com.tencent.mobileqq", null, R.string.ssdk_qq_client_inavailable));
		imgqzone.setOnClickListener(new ShareClickListener("com.qzone", null, R.string.ssdk_qq_client_inavailable));
		imgsina.setOnClickListener(new ShareClickListener("com.sina.weibo", null, R.string.sinashare_error));
		imgfacebook.setOnClickListener(new ShareClickListener("com.facebook.katana", null, R.string.facebookshare_error));
		imgtwitter.setOnClickListener(new ShareClickListener("com.twitter.android", null, R.string.twittershare_error));
	}

	/**
	 * The text shared: the habit's name and category, and the days kept.
	 */
	public final String getShareText() {
		return StrHelper.newBuilder("“").append(habit.name).append("” #").append(habit.typename)
				.append(" ").append(getString(R.string.sign_persist_day, habit.signday)).toString();
	}

	/**
	 * Whether the app of the package is on the device.
	 */
	public final boolean isInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean hasExitAnimation() {
		return true;
	}

	/**
	 * Shares to one app (className picks one of its share screens, or null for the app's own
	 * choice).
	 */
	public class ShareClickListener implements View.OnClickListener {
		public final String packageName;
		public final String className;
		public final int errorRes;

		public ShareClickListener(String packageName, String className, int errorRes) {
			this.packageName = packageName;
			this.className = className;
			this.errorRes = errorRes;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share));
			intent.putExtra(Intent.EXTRA_TEXT, getShareText());
			if (className != null) {
				intent.setComponent(new ComponentName(packageName, className));
			} else {
				intent.setPackage(packageName);
			}
			if (!isInstalled(packageName) || intent.resolveActivity(getPackageManager()) == null) {
				showToast(errorRes);
				return;
			}
			startActivity(intent);
			finish();
		}
	}
}
