/*
 * Hosts a WebView in an action-style activity and exposes JavaScript-callable methods to the page.
 * Every one of them except close forwards to a single DefaultJsInterface helper. That helper is
 * created on first use from this activity and the current webView field, then reused for every
 * later call and by evaluateJs. Subclasses should assign webView before the page can call into the
 * bridge.
 */
package com.selvora.mobile.web.activity;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvora.mobile.activity.ActionActivity;

public class WebViewActivity extends ActionActivity implements SchemeWebViewJsInterface {
    /**
     * Assigned by subclasses and handed to the helper when getWebViewJsInterface first builds it.
     */
    protected WebView webView;
    private DefaultJsInterface defJsInterface;

    @Override
    @JavascriptInterface
    public void back() {
        getWebViewJsInterface().back();
    }

    /**
     * 关闭当前页面
     */
    @Override
    @JavascriptInterface
    public void close() {
        // Finishes the activity directly instead of going through the helper, so a page can
        // dismiss the whole screen.
        this.finish();
    }

    /**
     * @return webview默认设置
     */
    protected WebSettings defaultSetting() {
        // Returns null when no WebView exists yet, so callers must check the result before
        // changing further settings.
        if (webView == null) {
            return null;
        }
        //web默认设置(提供默认实现)
        WebSettings webSettings = webView.getSettings();
        // Page scripts, and with them the @JavascriptInterface methods of this class, only run
        // when JavaScript is enabled; DOM storage is turned on as well for pages that use web
        // storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        return webSettings;
    }

    /**
     * @param js              待执行的js语句
     * @param resultCallback 执行结果回调函数
     *                        用于执行js语句
     */
    protected void evaluateJs(String js, ValueCallback resultCallback) {
        ((DefaultJsInterface) getWebViewJsInterface()).evaluateJs(js, resultCallback);
    }

    /**
     * @return SchemeWebViewJsInterface
     */
    protected final SchemeWebViewJsInterface getWebViewJsInterface() {
        // Built on the first call and cached, so all bridge methods and evaluateJs share one
        // helper; the cast in evaluateJs relies on this field always holding a DefaultJsInterface.
        if (defJsInterface == null) {
            defJsInterface = new DefaultJsInterface(this, webView);
        }
        return defJsInterface;
    }

    /**
     * js执行跳转
     */
    @Override
    @JavascriptInterface
    public void gotoUri(String uri) {
        getWebViewJsInterface().gotoUri(uri);
    }

    /**
     * js执行跳转
     */
    @Override
    @JavascriptInterface
    public void gotoUriForResult(String uri, int requestCode) {
        getWebViewJsInterface().gotoUriForResult(uri, requestCode);
    }

    @Override
    @JavascriptInterface
    public void load(String url) {
        getWebViewJsInterface().load(url);
    }

    @Override
    @JavascriptInterface
    public void loadJs(String js) {
        getWebViewJsInterface().loadJs(js);
    }

    @Override
    @JavascriptInterface
    public void open(String uri) {
        getWebViewJsInterface().open(uri);
    }

    @Override
    @JavascriptInterface
    public void showNoCloseSDKWeb(String params) {
        getWebViewJsInterface().showNoCloseSDKWeb(params);
    }

    @Override
    @JavascriptInterface
    public void showSDKWeb(String params) {
        getWebViewJsInterface().showSDKWeb(params);
    }

    @Override
    @JavascriptInterface
    public void showSDKWebWithHost(String host, String params, boolean showCloseButton) {
        getWebViewJsInterface().showSDKWebWithHost(host, params, showCloseButton);
    }

    @Override
    @JavascriptInterface
    public void showTips(String msg) {
        getWebViewJsInterface().showTips(msg);
    }
}
