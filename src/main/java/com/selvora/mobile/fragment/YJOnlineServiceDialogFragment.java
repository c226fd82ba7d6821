/*
 * Shows a full-screen, title-less dialog whose WebView loads a customer service page; the page
 * address is read from shared preferences according to an integer passed in the fragment
 * arguments. getContentView reads that integer, inflates the layout and sets the url through
 * loadType. It then configures the WebView with initWebView, which calls setWebView for settings
 * and the chrome client, and loads the url only after that. When a page finishes loading, the page
 * client decides whether the close button is shown. Links that are not http are handed to
 * Utils.jumpUri, and picked-file results come back through onActivityResult to the file chooser
 * client.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.WebViewKeyBoard;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.wk.WebFileChooserClient;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJOnlineServiceDialogFragment extends YJBaseFragment {
	/**
	 * Bundle key written by putArguments and read in getContentView; the int stored under it
	 * becomes type.
	 */
	private static final String ARGUMENT_LOAD_STATE = "YJOnlineServiceDialogFragment.state";
	private WebView mWebView;
	ImageView closeBtn;
	private WebFileChooserClient webFileChooserClient;
	
	/**
	 * Replaced by loadType; when type is neither 0 nor 2 it keeps this initial value, and that
	 * value is what loadUrl receives.
	 */
	private String onlineServiceUrl = "";
	
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 0x1;
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 0x2;
	
	/**
	 * Chooses which preference key loadType reads and how onPageFinished treats the close button;
	 * any value other than 0 is handled like 2 there.
	 */
	private int type=0;			// 0：在线客服 2-QQ客服
	
	private Activity activity;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Window features must be requested before the dialog's content is installed, so this
		// comes before inflation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 0 is passed as the fallback value for the argument lookup.
		type = getArguments(ARGUMENT_LOAD_STATE, 0);

		View contentView = inflater.inflate(
				loadLayout(getSDKTheme().onlineServiceLayout()), container);

		ProgressBar progressBar = (ProgressBar) contentView
				.findViewById(loadId("gr_web_load_progress"));
		View errorLayout = contentView.findViewById(loadId("gr_game_error_layout"));

		closeBtn = (ImageView) contentView.findViewById(loadId("gr_online_close_btn"));

		mWebView = (WebView) contentView
				.findViewById(loadId("gr_webview_online_service"));
		
		// Assigned before loadType and initWebView because both read it: for the preferences, the
		// debuggable flag and the file chooser client.
		activity = getActivity();
		
		// Fills onlineServiceUrl, which the loadUrl call below depends on, so this must come
		// first.
		loadType(mWebView,contentView);
		
		mWebView.setBackgroundColor(0);
		mWebView.requestFocus();
		// Settings, clients and listeners are installed before loadUrl so the first load already
		// reports progress, errors and link handling through them.
		initWebView(errorLayout,mWebView,progressBar, true);
		mWebView.loadUrl(onlineServiceUrl);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return contentView;
	}

	@Override
	public boolean allowAccess() {
		return true;
	}

	@Override
	protected int getThemeStyle() {
		return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
	}
	
	
	/**
	 * Maps type 0 and type 2 to their preference keys, then attaches WebViewKeyBoard to the
	 * content view.
	 */
	private void loadType(WebView webView, View contentView) {
		if (type == 0) {
			onlineServiceUrl = YJSharePreferences.getString(activity, YJSharePreferences.CUSTOMER_SERVICE_URL);
		} else if (type == 2){
			onlineServiceUrl = YJSharePreferences.getString(activity, YJSharePreferences.CUSTOMER_SERVICE_QQ);
		}
		
		WebViewKeyBoard.assistActivity(contentView);
	}
	
	private void setWebView(WebView webView,final ProgressBar progressBar) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// No cache is used, so every load of the service page goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(true);
		settings.setNeedInitialFocus(true);
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(true); // 设置出现缩放工具

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Built-in zoom stays enabled for pinch gestures while the on-screen zoom buttons are
		// hidden on newer releases.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false); // 不显示webview缩放按钮
		}

		// 只有可调试的包才开启WebView远程调试
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The debugging switch is static and applies to every WebView in the process; the API
			// exists from KitKat, hence the version check.
			WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		// Kept in a field so onActivityResult can forward file-picker results to this same client.
		webFileChooserClient = new WebFileChooserClient(activity, webView) {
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
		};
		webView.setWebChromeClient(webFileChooserClient);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	/**
	 * 初始化webview
	 * @param errorLayout  错误显示layout
	 *  @param webView webview
	 *  @param progressBar 显示进度条
	 */
	public void initWebView(final View errorLayout,final WebView webView,final ProgressBar progressBar, boolean newWeaveLimit) {
		// Settings and the chrome client are applied first; the steps below add download handling
		// and the page client.
		setWebView(webView,progressBar);

		errorLayout.setVisibility(View.GONE);
		if (null == webView) {
			return;
		}

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);

		// Downloads are not saved by the WebView; the url is opened by another app through
		// ACTION_VIEW.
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
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// Type 0 always shows the close button; for other types it appears only when
					// Utils reports no QQ client, otherwise it stays as the layout left it.
					// Exceptions from the check are printed and the button is left unchanged.
					if (type == 0) {
						closeBtn.setVisibility(View.VISIBLE);
					} else {
						if (!Utils.isQQClientAvailable(activity)) {
							closeBtn.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// Replaces the WebView with the error layout and shows the error description;
				// tapping the layout then calls close().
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
				// Any certificate error cancels the load, so such pages are never shown.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The "http" prefix already matches "https" urls, so both stay in the WebView.
				// Other schemes, such as tel:, go to Utils.jumpUri; true is returned so the
				// WebView never loads them, and the dialog closes only if the jump succeeded.
				if (url.startsWith("http") || url.startsWith("https")) {
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					
					boolean jumpUri = Utils.jumpUri(activity, url, null);
					if (jumpUri) {
						dismiss();
					}
					return true;
				}
			}
		});
	}
	
	
	/**
	 * File-chooser results reach the WebView only through this forwarding, and only after
	 * setWebView has created the client.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webFileChooserClient != null) {
			webFileChooserClient.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Replaces the whole arguments bundle. This must be called before the fragment is shown,
	 * because setArguments rejects changes once the fragment's state has been saved.
	 */
	public void putArguments(int state) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_LOAD_STATE, state);
        setArguments(args);
    }

	
}
