/*
 * Shows a web page whose address and title arrive as the intent extras "url" and "title", with a
 * title-bar button that closes the activity. Key presses go to the web view first, and the web
 * view is torn down in onDestroy.
 */
package com.cloud.habit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.app.view.webview.WebView;
import com.cloud.habit.widget.TitleBar;

import unnamed.StringUtils;

public class WebViewActivity extends BaseActivity {
	
	public String url;
	public String title;
	

	public WebView webView;
	public TitleBar  titleBar;

	@Override
	public boolean requiresLogin() {
		return false;
	}

	@Override
	public void handleIntent(Intent intent) {
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
	}

	@Override
	public void initData() {
		titleBar.setTitle(title);
		// Nothing is loaded when url is null or empty; only the title is shown.
		if(!StringUtils.isEmpty(url)){
			webView.loadPage(url);
		}
	}

	@Override
	public void bindListeners() {
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initViews() {
		titleBar = findViewById(R.id.titlebar);
		webView = findViewById(R.id.webview);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroyWebView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the web view consumes the key, the activity does not handle it.
		if (webView.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
