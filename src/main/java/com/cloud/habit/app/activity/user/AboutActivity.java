/*
 * Shows an about page in a web view. initViews looks up the title bar and the web view, and
 * initData builds the page URL from the current language and a fixed version string, then loads
 * it. Key presses go to the web view first, and the activity handles only the ones it does not
 * take. The left title bar button closes the screen, and onDestroy releases the web view.
 */
package com.cloud.habit.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.app.view.webview.WebView;
import com.cloud.habit.widget.TitleBar;

import unnamed.BitmapUtils;
import unnamed.StrHelper;

public class AboutActivity extends BaseActivity {
	
	public TitleBar titlebar;
	
	public WebView webview;

	@Override
	public boolean isLightStatusBar() {
		return true;
	}

	@Override
	public void initData() {
		// The query carries the language code as lang and the fixed version 2.0.9 as v, both
		// appended to the base page address.
		StringBuilder sb = StrHelper.newBuilderPair("https://www.site.example/aboutus.php", "?lang=")
				.append(BitmapUtils.getLanguage()).append("&v=").append("2.0.9");
		webview.loadPage(sb.toString());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the web view reports the key as handled, returning true stops it here. Otherwise
		// the default Activity handling runs.
		if(webview.onKeyDown(keyCode, event)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// webview is assigned only in initViews. The check avoids calling destroyWebView() on null.
		if(null != webview){
			webview.destroyWebView();
		}
	}

	@Override
	public void initViews() {
		// Both lookups depend on setContentView having installed activity_about in onCreate;
		// without it, findViewById returns null.
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		webview = (WebView)findViewById(R.id.webview);
	}

	@Override
	public void bindListeners() {
		titlebar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

}
