/*
 * Reuses the ZXing capture screen, supplying this app's layout, viewfinder and preview surface
 * ids. Decoded text is sent to AccountApi.queryScanCode with a ScanLookupCallback. The static
 * helpers let that callback and FollowCallback toast, follow a user or open a profile. followUser
 * sends a follow request through a FollowRequest created on first use.
 */
package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.friend.UserInfoActivity;
import com.cloud.habit.external.zxing.activity.ZXingCaptureActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;
import com.google.zxing.Result;

import unnamed.AccountApi;
import unnamed.FollowAction;
import unnamed.FollowCallback;
import unnamed.FollowRequest;
import unnamed.ImManager;
import unnamed.ScanLookupCallback;
import unnamed.UserInfo;

public class ScanActivity extends ZXingCaptureActivity {
	@ViewInject
	public TitleBar titlebar;
	
	public AccountApi userLookup;
	public FollowRequest followRequest;
	
	@Override
	public boolean isLightStatusBar() {
		return true;
	}
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_scan;
	}
	@Override
	public int getViewfinderLayoutId() {
		return R.id.uvfinder;
	}
	@Override
	public int getSurfaceViewId() {
		return R.id.uvpreview;
	}
	
	@Override
	public void returnResult(Result rawResult, Bitmap barcode) {
		String url = rawResult.getText();
		// Empty scan text toasts an error and closes the scanner instead of querying.
		if (TextUtils.isEmpty(url)) {
			showToast(R.string.zxing_scan_error);
			finish();
		} else {
			// The account request object is created on the first scan and reused; the loading view
			// shows until the callback responds.
			if (userLookup == null) {
				userLookup = new AccountApi(this);
			}
			
			showLoadingView();
			userLookup.queryScanCode(url, new ScanLookupCallback(this, url));
		}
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
	}
	
	public final void openUserProfileActivity(String uid) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("id", uid);
		startActivity(intent);
	}
	/**
	 * Adds the uid as a contact through ImManager, toasts that the follow request was sent, then
	 * opens that user's profile.
	 */
	public final void openScannedUser(String uid) {
		ImManager.getInstance().addContact2(uid);
		showToast(R.string.userrelation_addfollow_send);
		
		openUserProfileActivity(uid);
	}
	
	/**
	 * Shows the loading view and sends a follow action for the user's id; FollowCallback receives
	 * the reply.
	 */
	public static void followUser(ScanActivity activity, UserInfo userInfo) {
		if (activity.followRequest == null) {
			activity.followRequest = new FollowRequest(activity);
		}
		
		activity.showLoadingView();
		activity.followRequest.follow(userInfo.id, FollowAction.follow, new FollowCallback(activity, userInfo));
	}
	
	public static void showScanMessage(ScanActivity activity, String message) {
		activity.showToast(message);
	}
	public static void showResError(ScanActivity activity, int resid) {
		activity.showToast(resid);
	}
	public static void showResNotice(ScanActivity activity, int resid) {
		activity.showToast(resid);
	}
	public static void openUserProfile(ScanActivity activity, String uid) {
		activity.openUserProfileActivity(uid);
	}
	public static void openScannedUserFrom(ScanActivity activity, String uid) {
		activity.openScannedUser(uid);
	}
	public static void showResMessage(ScanActivity activity, int resid) {
		activity.showToast(resid);
	}
}
