/*
 * WebView subclass with preset settings: JavaScript, DOM storage, zoom, multiple windows and no
 * caching of loads. It blocks network images on each load unless they were allowed, and remembers
 * the last URL passed to loadUrl. CertificateWebViewClient accepts an SSL error only for a
 * certificate matching one read from res/raw. It also routes tel:, wtai call and mailto: links to
 * other apps. ConsoleWebChromeClient forwards page console output to the app log.
 */
package com.cloud.habit.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.cloud.habit.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import unnamed.DownloadLogger;

public class WebView extends android.webkit.WebView {
	public static final String TAG = WebView.class.getSimpleName();
	
	/**
	 * False by default, so every load blocks network images until setAllowNetworkImages(true) is
	 * called.
	 */
	public boolean allowNetworkImages;
	/**
	 * Set only by the two loadUrl overloads. loadData and loadDataWithBaseURL leave it unchanged,
	 * so getUrl keeps returning the last URL loaded that way.
	 */
	public String url;

	public WebView(Context context) {
		super(context);
		
		initSettings();
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initSettings();
	}
	
	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initSettings();
	}
	
	/**
	 * Every constructor calls this, so each instance starts with the same settings.
	 */
	@SuppressLint("NewApi")
	public void initSettings() {
		//滚动条
		setScrollbarFadingEnabled(true);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(false);
		
		getSettings().setUseWideViewPort(false);
		getSettings().setLightTouchEnabled(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setSupportZoom(true);
		getSettings().supportMultipleWindows();
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setSupportMultipleWindows(true);
		
		//缓存
		getSettings().setAppCacheEnabled(true);
		// 8 * 1024 * 1024 = 8388608 bytes, an 8 MB limit for the application cache kept in the
		// app's cache directory.
		getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

	  	String appCachePath = getContext().getCacheDir().getAbsolutePath();
	  	getSettings().setAppCachePath(appCachePath);
		
		getSettings().setPluginState(WebSettings.PluginState.ON);
		// LOAD_NO_CACHE makes page loads go to the network rather than the HTTP cache.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		//允许访问通过 内容URL
		getSettings().setAllowContentAccess(true);
		
		// Hardware acceleration is set on the window only when the view was created with an
		// Activity context, since only then is a window reachable here.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		//开启 DOM storage API 功能
		getSettings().setDomStorageEnabled(true);
		
		// The view starts with no focus, no history and no drawn content, so there is nothing to
		// go back to.
		clearFocus();
		clearHistory();
		clearView();
		
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * 允许显示网络图片
	 * 
	 * @param allowNetworkImages
	 */
	public void setAllowNetworkImages(boolean allowNetworkImages) {
		// Passing false only records the flag; blocking is switched back on by the next load call,
		// not here.
		this.allowNetworkImages = allowNetworkImages;
		if (allowNetworkImages) {
			getSettings().setBlockNetworkImage(false);
		}
	}

	@Override
	public void destroy() {
		// Child views are removed before the underlying WebView is destroyed.
		removeAllViews();
		super.destroy();
	}
	
	/**
	 * Returns the public url field: the address last given to loadUrl.
	 */
	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		// Image blocking is switched on here when images are not allowed. Calling
		// setAllowNetworkImages(true) switches it off again.
		if (!allowNetworkImages) {
			getSettings().setBlockNetworkImage(true);
		}
		
		super.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		if (!allowNetworkImages) {
			getSettings().setBlockNetworkImage(true);
		}
		
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public void loadUrl(String url) {
		if (!allowNetworkImages) {
			getSettings().setBlockNetworkImage(true);
		}
		
		// The URL is stored before loading, so getUrl returns it even while the page is still
		// loading.
		this.url = url;
		super.loadUrl(url);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if (!allowNetworkImages) {
			getSettings().setBlockNetworkImage(true);
		}
		
		this.url = url;
		super.loadUrl(url, additionalHttpHeaders);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Invalidates on every measure pass, so the content is redrawn whenever the size is
		// recomputed.
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 过滤url处理
	 */
	public static class CertificateWebViewClient extends WebViewClient {
		// these are the resources of the certs (from res/raw)
	    public static final int[] CERTIFICATE_RESOURCES = { R.raw.habit };
	    /**
	     * Activity used to read the certificate resources and to start the intents for intercepted
	     * links.
	     */
	    public Activity activity;
	    /**
	     * Certificates parsed from CERTIFICATE_RESOURCES. An unreadable resource is logged and
	     * left out, so the list can hold fewer entries than the array.
	     */
	    public ArrayList<SslCertificate> certificates;
		
		/**
		 * The webView argument is not used. Each raw resource is parsed as an X.509 certificate,
		 * and a failure in one resource skips only that one. The streams are closed in finally
		 * either way.
		 */
		public CertificateWebViewClient(WebView webView, Activity activity) {
			this.activity = activity;
			// read all the certificates into a list
			try {
				this.certificates = new ArrayList<SslCertificate>();
				
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				for (int i = 0; i < CERTIFICATE_RESOURCES.length; i++) {
					int nextCert = CERTIFICATE_RESOURCES[i];
					InputStream caIn = activity.getResources().openRawResource(CERTIFICATE_RESOURCES[i]);
					BufferedInputStream bis = new BufferedInputStream(caIn);
					try {
						Certificate ca = cf.generateCertificate(bis);
						if (ca instanceof X509Certificate) {
							SslCertificate cert = new SslCertificate((X509Certificate) ca);
							certificates.add(cert);
						} else {
							android.util.Log.w(TAG, "Wrong Certificate format: " + nextCert);
						}
					} catch (Exception e) {
						android.util.Log.w(TAG, "Cannot read certificate: " + nextCert);
					} finally {
						try {
							bis.close();
							caIn.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//支持SSL 认证
		@Override
		public void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler, final SslError error) {
			  // Proceeds only when the failing certificate matches a bundled one; otherwise the
			  // load is cancelled and the error code is logged. A match first needs equal toString
			  // output. It then needs equal values for every key that SslCertificate.saveState
			  // stores for the bundled certificate, with byte arrays compared by content.
			  SslCertificate cert = error.getCertificate();
	          // now check, if we know the certificate
	          boolean founded = false;
	          Bundle first = SslCertificate.saveState(cert);
	          for (final SslCertificate cert2 : certificates) {
	        	  if (TextUtils.equals(cert.toString(), cert2.toString())) {
	                  boolean equals = true;
	                  final Bundle second = SslCertificate.saveState(cert2);
	                  // compare all keys from the Bundle
	                  for (String key : second.keySet()) {
	                      Object firstValue = first.get(key);
	                      Object secondValue = second.get(key);
	                      // Byte arrays need Arrays.equals, since equals on arrays compares
	                      // identity rather than content.
	                      if ((firstValue instanceof byte[]) && (secondValue instanceof byte[])) {
	                          equals = Arrays.equals((byte[]) firstValue, (byte[]) secondValue);
	                      } else {
	                          // A null value on the failing certificate's side counts as a
	                          // mismatch.
	                          equals = (firstValue != null) && firstValue.equals(secondValue);
	                      }
	                      if (!equals) {
	                          break;
	                      }
	                  }
	                  if (equals) {
	                	  founded = true;
	                      break;
	                  }
	              }
	          }
			
			if (founded) {
				handler.proceed();
				return;
			} 
			
			handler.cancel();
			String message = "SSL Error " + error.getPrimaryError();
			android.util.Log.w(TAG, message);
		}
		
		//拦电话号等系统连接
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			try {
				if (activity != null) {
					// Only these three schemes are intercepted, and only when an activity is
					// present. All other URLs fall through to the default handling at the end.
					if (url.startsWith("tel:")) {	//拨打电话
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(intent);
						return true;
					}

					if (url.startsWith("wtai://wp/mc;")) { //拨打电话
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + url.substring("wtai://wp/mc;".length())));
						activity.startActivity(intent);
						return true;
					} 
					
					// mailto links use ACTION_SENDTO, so a mail app opens with the address filled
					// in.
					if (url.startsWith("mailto:")) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						activity.startActivity(intent);
						return true; 
					}
				} 
				
			} catch (Exception e) {
				// If no app handles the intent, startActivity throws. The exception lands here and
				// the URL is not loaded by the page.
				e.printStackTrace();
				return true;
			}
			
			// Default handling lets the WebView load the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	/**
	 * 输出网页控制台日志
	 */
	public static class ConsoleWebChromeClient extends WebChromeClient {

		/**
		 * Both arguments are ignored; the client holds no state.
		 */
		public ConsoleWebChromeClient(WebView webView, Activity activity) {
			
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Only the message text is logged, and returning the superclass result leaves the
			// default console handling unchanged.
			DownloadLogger.log(TAG, consoleMessage.message());
			return super.onConsoleMessage(consoleMessage);
		}
	}

}
