/*
 * Shows a web page in an inflated layout and exposes the activity itself to that page as a JS
 * object. By default the page comes from the uri the activity was started with. onCreate wires
 * link handling, the file chooser and the close button. Only then does it call the onCreated hook,
 * followed by parseUrl, so subclasses can set up state and replace the url. getQuery and
 * buildUrlWithParams let subclasses reuse the launch query or rebuild a url with new parameters.
 */
package com.selvora.mobile.web.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.wk.WebFileChooserClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 按启动uri打开网页的Activity
 */
public class SchemeActivity extends WebViewActivity {

    /**
     * 是否显示关闭按钮, 默认显示
     */
    public static final String EXTRA_SHOW_CLOSE = "show_close";

    /**
     * 网页中调用本页面JS接口(SchemeWebViewJsInterface)的对象名
     */
    private static final String JS_NAME = "YJWebJS";

    private WebFileChooserClient webFileChooserClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLoader.get(this).layout("yj_scheme_web"));
        // Assigns the webView field inherited from WebViewActivity, which the back key and
        // onDestroy also use.
        webView = (WebView) findViewById(ResLoader.get(this).id("yj_scheme_webview"));
        defaultSetting();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http links (other apps) are handed to the system.
                if (!url.startsWith("http")) {
                    Utils.jumpUri(SchemeActivity.this, url, null);
                    return true;
                }
                return false;
            }
        });
        webFileChooserClient = new WebFileChooserClient(this, webView);
        webView.setWebChromeClient(webFileChooserClient);
        // The page calls this activity object itself under JS_NAME.
        webView.addJavascriptInterface(this, JS_NAME);

        View closeButton = findViewById(ResLoader.get(this).id("yj_scheme_close"));
        // Shown unless the launching intent sets EXTRA_SHOW_CLOSE to false, as showNoCloseSDKWeb
        // in DefaultJsInterface does.
        closeButton.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, true) ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Subclasses read their extras and add JS interfaces here, before the url is built.
        onCreated(savedInstanceState);
        String url = parseUrl();
        // An empty url, such as from a launch without data, leaves the page unloaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * onCreate之后、加载网页之前调用
     */
    protected void onCreated(Bundle savedInstanceState) {
    }

    /**
     * 要加载的url, 默认是启动的uri
     */
    protected String parseUrl() {
        Uri data = getIntent().getData();
        return data == null ? "" : data.toString();
    }

    /**
     * 启动uri的查询参数
     */
    protected String getQuery() {
        Uri data = getIntent().getData();
        // The encoded form keeps escapes such as %20 as they arrived; a missing query gives an
        // empty string.
        String query = data == null ? null : data.getEncodedQuery();
        return query == null ? "" : query;
    }

    /**
     * 以params替换url的查询参数, 例如 ("http://h/p?a=1#f", {a=1, b=2}) 得到 "http://h/p?a=1&b=2#f"
     */
    protected String buildUrlWithParams(String url, Map<String, Object> params) {
        if (url == null) {
            return "";
        }
        // The old query is dropped, not merged; the fragment is cut off first and appended last so
        // it stays after the new query.
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        int question = url.indexOf('?');
        if (question >= 0) {
            url = url.substring(0, question);
        }
        StringBuilder builder = new StringBuilder(url);
        // Null or empty params return the url with its query removed.
        if (params != null && !params.isEmpty()) {
            char separator = '?';
            // Pairs follow the map's iteration order, and a null value becomes empty, so {k="a b",
            // n=null} appends "?k=a+b&n=".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.append(separator).append(encode(entry.getKey())).append('=')
                        .append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
                separator = '&';
            }
        }
        return builder.append(fragment).toString();
    }

    private static String encode(String value) {
        try {
            // Form encoding: spaces become '+', and reserved characters such as '&' and '=' are
            // percent-escaped.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and falls through to the default handling when
        // there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFileChooserClient != null) {
            webFileChooserClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
