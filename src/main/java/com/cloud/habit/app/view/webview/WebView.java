package com.cloud.habit.app.view.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cloud.habit.R;

import unnamed.ProgressWebChromeClient;

/**
 * A page view for the app's screens: the preset com.cloud.habit.widget.WebView with a thin
 * progress bar across its top while a page loads. Back walks the page history first.
 */
public class WebView extends RelativeLayout {
    public static final String TAG = WebView.class.getSimpleName();

    public com.cloud.habit.widget.WebView webView;
    public ProgressBar progressBar;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_webview, this, true);
        webView = (com.cloud.habit.widget.WebView) findViewById(R.id.uvwebview);
        progressBar = (ProgressBar) inflater.inflate(R.layout.view_webview_prg, this, false);
        addView(progressBar);
        if (isInEditMode()) {
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        webView.setWebViewClient(new com.cloud.habit.widget.WebView.CertificateWebViewClient(webView, activity));
        webView.setWebChromeClient(new ProgressWebChromeClient(TAG, context.getClass(), progressBar, null));
    }

    public void loadPage(String url) {
        webView.loadUrl(url);
    }

    /**
     * Stops the page and frees the web view; the view is not usable afterwards.
     */
    public void destroyWebView() {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        webView = null;
    }

    /**
     * Back goes to the previous page while there is one; the key is then used up. Other keys get
     * the view's own handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
