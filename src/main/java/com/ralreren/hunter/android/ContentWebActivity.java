/*
 * Shows a web page in a WebView, loading either a URL from the launching intent or the bundled
 * help4.html asset. The intent's data string is read first; when extras exist, the "url" extra
 * replaces it, and a non-empty "type" extra switches to the asset instead. Video links are handed
 * to other apps: rtsp URLs and links ending in .mp4 or .3gp open through ACTION_VIEW, and so do
 * downloads. The static context field points at the live instance and is cleared in onDestroy only
 * if it still refers to that instance.
 */
package com.ralreren.hunter.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralreren.hunter.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ContentWebActivity extends Activity {

	private String url;
	private WebSettings mWebSettings;
	WebView webView;

	/**
	 * Static reference to the running instance, used by the web client to start activities.
	 */
	public static Context context;

	private View.OnClickListener refreshclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (webView != null) {
				webView.reload();
			}
		}
	};

	private View.OnClickListener backclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (webView != null) {
				webView.goBack();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contentweb);
		Intent it = getIntent();
		url = it.getDataString();

		initview();

		receiveData();
	}

	public void playVideo(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setDataAndType(uri, "video/*");
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initview() {		
		webView = (WebView) findViewById(R.id.webview);
		// Downloads are not handled in the app; the URL is passed to whatever app handles
		// ACTION_VIEW for it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
										long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		mWebSettings = webView.getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setPluginsEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setAppCacheMaxSize(1024 * 512);
		mWebSettings.setAppCacheEnabled(false);

		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setSupportMultipleWindows(false);
		webView.setWebViewClient(new YourWebClient());
	}

	private void receiveData() {
		try {
			Bundle extras = getIntent().getExtras();
			// When extras exist, the "url" extra replaces the intent's data string before either
			// loading path runs.
			if (extras != null) {
				try {
					url = extras.getString("url");
					String type = extras.getString("type");
					if (!StringUtils.isEmpty(type)) {
						// The asset is read line by line and joined without newlines, then loaded
						// as UTF-8 HTML with no base URL. An exception skips the stream closes and
						// is only printed.
						InputStream fs = getAssets().open("help4.html");
						StringBuilder builder = new StringBuilder();
						InputStreamReader read = new InputStreamReader(fs, "utf-8");
						BufferedReader in = new BufferedReader(read);
						String s = in.readLine();
						while (s != null) {
							System.out.println(s);
							builder.append(s);
							s = in.readLine();
						}
						webView.loadDataWithBaseURL(null, builder.toString(), "text/html", "utf-8", null);
						in.close();
						read.close();
						fs.close();
					} else {
						initdata();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				initdata();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads whatever the url field holds at the time of the call.
	 */
	public void initdata() {
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here, so a newer instance's reference survives.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	private class YourWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean result = false;
			// rtsp links open through the static context, and returning true stops the WebView
			// from loading them. Other links, unless they are video files, go to the default
			// handling so the WebView loads them.
			if (url.startsWith("rtsp://")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				((Activity) context).startActivity(intent);
				result = true;
			} else {

				// The suffix check runs on the trimmed URL and is case-sensitive, so ".MP4" is not
				// caught here.
				if (url.trim().endsWith(".mp4") || url.trim().endsWith(".3gp")) {
					playVideo(url.trim());
					return true;
				}

				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
	}

}
