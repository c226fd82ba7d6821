/*
 * Shows a customer-service web page in a full-screen, portrait WebView. The player leaves it with
 * the back key, the close button or a tap on the error screen. The serviceType intent extra
 * selects which stored URL is loaded, so onCreate reads it before looking the URL up. http links
 * stay inside the WebView, any other scheme is handed to Utils.jumpUri, and the activity closes
 * when that jump succeeds. File-chooser results are routed back to the page through
 * WebFileChooserClient.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.WebViewKeyBoard;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.wk.WebFileChooserClient;

public class YJOnlineActivity extends Activity {

    public static final String EXTRA_TYPE = "serviceType";
    private String onlineUrl = "";
    private int onlineType = 0;

    /**
     * Type 0 reads the service URL and type 2 the QQ entry from YJSharePreferences; any other type
     * returns an empty string, which is then loaded as is.
     */
    private String getOnlineUrl() {
        String url = "";
        if (onlineType == 0) {
            url = YJSharePreferences.getString(this, YJSharePreferences.CUSTOMER_SERVICE_URL);
        } else if (onlineType == 2) {
            url = YJSharePreferences.getString(this, YJSharePreferences.CUSTOMER_SERVICE_QQ);
        }
        return url;
    }

    private WebView webview;
    private View errorView;
    private ImageView closeBtn;
    private WebFileChooserClient webFileChooserClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // onlineType must be set before getOnlineUrl, which depends on it; a missing extra means
        // type 0.
        onlineType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        onlineUrl = getOnlineUrl();
        setContentView(ResLoader.get(this).layout("yj_online"));

        // Only a landscape start triggers the switch to portrait; otherwise the requested
        // orientation is left unchanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        webview = (WebView) findViewById(ResLoader.get(this).id("gr_online_webview"));
        errorView = findViewById(ResLoader.get(this).id("gr_game_error_layout"));
        closeBtn = (ImageView) findViewById(ResLoader.get(this).id("gr_close_btn"));
        webview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Color 0 is fully transparent, so the translucent window shows through behind the page.
        webview.setBackgroundColor(0);

        webview.requestFocus();
        webview.setVerticalScrollBarEnabled(true);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);

        WebViewKeyBoard.assistActivity(this);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The close button is made visible only for type 0, and only after a page finishes
                // loading.
                if (onlineType == 0) {
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView is hidden and the error layout takes its place;
                // tapping that layout closes the activity.
                errorView.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors always cancel the request instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL not starting with http goes to Utils.jumpUri; returning true keeps the
                // WebView from loading it even when the jump fails, and the activity closes only
                // when the jump succeeds.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    // 非http链接交由外部处理，成功跳转后关闭页面
                    if (Utils.jumpUri(YJOnlineActivity.this, url, null)) {
                        finish();
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webFileChooserClient = new WebFileChooserClient(this, webview) {

            @Override
            public void onCloseWindow(WebView window) {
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
        };
        webview.setWebChromeClient(webFileChooserClient);
        webview.loadUrl(onlineUrl);
    }

    /**
     * 在返回时结束Activity
     */
    @Override
    public void onBackPressed() {
        // Does not step back through the page's web history first.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so that a file chosen for the page reaches WebFileChooserClient.
        if (webFileChooserClient != null) {
            webFileChooserClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
