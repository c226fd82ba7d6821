/*
 * Shows the service agreement page in a full-screen dialog. setUrl stores the address in the
 * fragment arguments, getContentView reads it back, and the url is loaded only after initWebView
 * has installed its clients. The left title-bar button dismisses the dialog, load progress drives
 * the progress bar, load errors swap the page for an error layout, and certificate errors cancel
 * the load.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 注册页面协议
 *
 */
public class YJRegisterAgreementDialogFragment extends YJBaseFragment {
	/**
	 * Bundle key shared by setUrl (writer) and getContentView (reader).
	 */
	private static final String ARGUMENT_URL = "YJRegisterAgreementDialogFragment.url";
	
	private String url;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setUrl must be called before the dialog is shown; without it getArguments() returns null
		// here.
		url = getArguments().getString(ARGUMENT_URL);
		
		
		View contentView = inflater.inflate(
				loadLayout(getSDKTheme().agreementLayout()), container);

		ProgressBar progressBar = (ProgressBar) contentView
				.findViewById(loadId("gr_web_load_progress"));
		View errorLayout = contentView.findViewById(loadId("gr_game_error_layout"));

		WebView agreementWebView = (WebView) contentView
				.findViewById(loadId("gr_webview_register_agreement"));
		
		TextView titleLeft = (TextView) contentView
				.findViewById(loadId("gr_title_bar_button_left"));
		TextView titleText = (TextView) contentView
				.findViewById(loadId("gr_title_bar_title"));
		
		
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The title text is fixed whatever url is loaded.
		titleText.setText("服务协议");
		
		WebSettings webSettings = agreementWebView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    agreementWebView.setBackgroundColor(0);
	    agreementWebView.requestFocus();
	    agreementWebView.setVerticalScrollBarEnabled(true);
		
		// Clients and listeners are attached before loadUrl so the first load already reports
		// progress and errors.
		initWebView(errorLayout,agreementWebView,progressBar, true);
		agreementWebView.loadUrl(url);
		
        
		return contentView;
	}

	@Override
	protected int getThemeStyle() {
		return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	/**
	 * 初始化webview
	 * @param errorLayout  错误显示layout
	 *  @param webView webview
	 *  @param progressBar 显示进度条
	 */
	public void initWebView(final View errorLayout,final WebView webView,final ProgressBar progressBar, boolean newWeaveLimit) {
		// Each setup starts with the page visible and the error layout hidden; onReceivedError
		// reverses both.
		errorLayout.setVisibility(View.GONE);
		if (null == webView) {
			return;
		}

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		// Uses the default cache policy, unlike the online service dialog, which disables caching.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL); // 设为WebSettings.LOAD_CACHE_ELSE_NETWORK可以提高加载速度
		// Downloads are handed to another app through ACTION_VIEW instead of being saved by the
		// WebView.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				webView.getContext().startActivity(intent);
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// Swaps the WebView for the error layout showing the description; tapping the
				// layout calls close().
				errorLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				TextView errorDesc = (TextView) errorLayout.findViewById(loadId("gr_error_desc"));
				errorDesc.setText(description);
				errorLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling on any certificate error stops the page from loading.
				handler.cancel();
			}

			// Every url, whatever its scheme, gets the default handling; there is no routing to
			// other apps here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);


		// A plain chrome client with no file chooser, so nothing has to be forwarded from
		// onActivityResult.
		webView.setWebChromeClient(new WebChromeClient() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onCloseWindow(WebView window) {
				YJInnerViewOperator.getInstance().init(null);
				super.onCloseWindow(window);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView webView, int progress) {
				// A progress of 40 shows the bar; 100, or any negative value, hides it.
				if (progress >= 0 && progress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(webView, progress);
			}

		});
	}
	
	
	
	
	/**
	 * Replaces the arguments bundle with one that holds only the url; it must be called before the
	 * dialog is shown.
	 */
	public void setUrl(String url) {
		Bundle args = new Bundle();
		args.putString(ARGUMENT_URL, url);
		setArguments(args);
	}
}
