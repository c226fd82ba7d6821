/*
 * Hosts an H5 game in a WebView built in code and loads the uri the activity was started with.
 * onCreate enables JavaScript and DOM storage and passes non-http links to Utils.jumpUri. It also
 * wires a WebFileChooserClient for file inputs and registers a bridge object under JS_NAME that
 * receives this activity as its IWebView. The IWebView methods post their work to the UI thread.
 * onActivityResult has to keep forwarding to the file chooser client for page uploads to finish.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.WebFileChooserClient;

/**
 * H5游戏的宿主(登录类型2): 网页通过JS接口调用YJAPI
 */
public class H5Activity extends Activity implements IWebView {

    /**
     * 网页中调用SDK(WebViewJsInterfaceImp)的对象名
     */
    public static final String JS_NAME = "YJH5SDK";

    private WebView webView;

    private WebFileChooserClient webFileChooserClient;

    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the launch extras into a Bundle this activity owns, so getExtras never returns
        // null and values written to it stay apart from the launch intent.
        extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();

        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any url not starting with "http" (https included) goes to Utils.jumpUri;
                // returning true stops the WebView from loading it.
                if (!url.startsWith("http")) {
                    Utils.jumpUri(H5Activity.this, url, null);
                    return true;
                }
                return false;
            }
        });
        webFileChooserClient = new WebFileChooserClient(this, webView);
        webView.setWebChromeClient(webFileChooserClient);
        // Registered before the first loadUrl, since an added interface only shows up in pages
        // loaded after the call.
        webView.addJavascriptInterface(new WebViewJsInterfaceImp(this, this), JS_NAME);

        Uri data = getIntent().getData();
        // Without launch data the WebView stays blank until loadUrl or load is called.
        if (data != null) {
            webView.loadUrl(data.toString());
        }
    }

    /**
     * 加载H5登录地址
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public void load(final String url) {
        // Posted to the UI thread because the WebView must be used there, which lets bridge
        // threads call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void runJS(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public void tryGoBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The client ignores results with other request codes.
        webFileChooserClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and is not used after this.
        webView.destroy();
        super.onDestroy();
    }
}
