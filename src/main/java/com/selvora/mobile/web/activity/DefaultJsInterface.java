/*
 * Carries out requests that web pages make through the JS bridge, against one activity and its
 * WebView. The navigation methods step back, load a url or run script in the WebView, finish the
 * activity, or start new activities. Each new activity gets a copy of the current intent's extras,
 * so a page's context passes on to the next one. Calls that touch the WebView or show a toast are
 * posted with runOnUiThread, so they run on the thread that owns the views.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.Utils;

/**
 * JS接口的默认实现; JS调用发生在JS线程, 涉及WebView的操作切回主线程
 */
public class DefaultJsInterface implements SchemeWebViewJsInterface {

    private final Activity activity;

    private final WebView webView;

    public DefaultJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 当前页面的额外信息, 打开新页面时一并传递
     */
    protected Bundle getCurrentExtras() {
        // Null when the activity has no intent or the intent carries no extras; callers then skip
        // copying.
        return activity.getIntent() != null ? activity.getIntent().getExtras() : null;
    }

    /**
     * 执行js并回调结果
     */
    public void evaluateJs(final String js, final ValueCallback resultCallback) {
        // resultCallback may be null, as loadJs passes it, when the page needs no result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, resultCallback);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void back() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Steps back in the page history first; only an empty history finishes the
                // activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @Override
    @JavascriptInterface
    public void gotoUri(String uri) {
        // A negative request code makes startActivityForResult behave like startActivity, so no
        // result comes back.
        gotoUriForResult(uri, -1);
    }

    @Override
    @JavascriptInterface
    public void gotoUriForResult(String uri, int requestCode) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The SDK's own pages are tried first; other uris go to the app that handles them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinning the intent to this app's package means resolveActivity below only finds
        // activities this app declares.
        intent.setPackage(activity.getPackageName());
        Bundle extras = getCurrentExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // When Utils.jumpUri also returns false, the user gets a toast instead of nothing
        // happening.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (!Utils.jumpUri(activity, uri, extras)) {
            showTips("跳转失败");
        }
    }

    @Override
    @JavascriptInterface
    public void load(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void loadJs(String js) {
        evaluateJs(js, null);
    }

    @Override
    @JavascriptInterface
    public void open(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            // Unlike gotoUri, the intent is not limited to this app and carries no extras; a
            // missing handler is logged and shown as a toast.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Log.w("open " + uri + " failed: " + e.getMessage());
            showTips("跳转失败");
        }
    }

    @Override
    @JavascriptInterface
    public void showNoCloseSDKWeb(String params) {
        // Both wrappers take the host from YJState's domain and differ only in whether the close
        // button is shown.
        showSDKWebWithHost(YJState.get().getDomain(), params, false);
    }

    @Override
    @JavascriptInterface
    public void showSDKWeb(String params) {
        showSDKWebWithHost(YJState.get().getDomain(), params, true);
    }

    @Override
    @JavascriptInterface
    public void showSDKWebWithHost(String host, String params, boolean showCloseButton) {
        String url = host == null ? "" : host;
        if (!TextUtils.isEmpty(params)) {
            // e.g. "http://host" + "page/notify" gives "http://host/page/notify"
            if (!url.endsWith("/") && !params.startsWith("/") && !params.startsWith("?")) {
                url += "/";
            }
            url += params;
        }
        Intent intent = new Intent(activity, SchemeActivity.class);
        intent.setData(Uri.parse(url));
        Bundle extras = getCurrentExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the copied extras, so it replaces any show_close value carried over from the
        // current page.
        intent.putExtra(SchemeActivity.EXTRA_SHOW_CLOSE, showCloseButton);
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void showTips(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toastShow(activity, msg);
            }
        });
    }
}
