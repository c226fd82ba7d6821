/*
 * Shows a web payment page and asks the SDK for the order's state when the payment ends. Order ID,
 * pay type, pay URL and optional referer come from Intent extras. Links that are not http open
 * outside through Utils.jumpUri. A return from that app, the close button or back sends action 303
 * once, and a 303 reply in notifyDataChanged finishes the page. A second close or back finishes
 * the page without waiting.
 */
package com.selvora.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页支付: 加载pay_url(带referer), 支付结束后查询订单状态(303)
 */
public class YJWebReActivity extends ActionActivity {

    private WebView webView;

    private String orderId;

    /**
     * 支付方式: weixin, alipay, upmp
     */
    private String payType;

    /**
     * 已跳转到外部支付应用
     */
    private boolean isJumpOut;

    /**
     * 已查询订单状态
     */
    private boolean isQueried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view IDs are resolved by name through ResLoader, so yj_web_re and its
        // yj_web_re_webview and yj_web_re_close IDs must exist in the resources.
        setContentView(ResLoader.get(this).layout("yj_web_re"));
        orderId = getIntent().getStringExtra("order_id");
        payType = getIntent().getStringExtra("bg");
        String payUrl = getIntent().getStringExtra("pay_url");
        String referer = getIntent().getStringExtra("referer");

        webView = (WebView) findViewById(ResLoader.get(this).id("yj_web_re_webview"));
        WebSettings settings = webView.getSettings();
        // Pay pages need scripts and DOM storage to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // weixin://, alipays:// ... open the pay app; the order is checked on return.
                if (!url.startsWith("http")) {
                    // Only a successful jump sets the flag, so onResume queries only after the
                    // user actually left for another app.
                    if (Utils.jumpUri(YJWebReActivity.this, url, null)) {
                        isJumpOut = true;
                    }
                    // Returning true stops the WebView from loading the non-http link itself, even
                    // when no app could open it.
                    return true;
                }
                // "https" also starts with "http", so both load inside the WebView.
                return false;
            }
        });
        findViewById(ResLoader.get(this).id("yj_web_re_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrderState();
            }
        });

        if (TextUtils.isEmpty(referer)) {
            webView.loadUrl(payUrl);
        } else {
            // H5 pay pages check the merchant's referer.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", referer);
            webView.loadUrl(payUrl, headers);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so each jump out leads to one query on return.
        if (isJumpOut) {
            isJumpOut = false;
            queryOrderState();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called: the first back press queries the order and the second finishes the
        // page.
        queryOrderState();
    }

    /**
     * 支付结束, 查询订单状态, 结果由SDK回调给游戏
     */
    private void queryOrderState() {
        if (isQueried) {
            // A second back press does not wait for the answer.
            finish();
            return;
        }
        // Set before sending, so a repeat press while the answer is pending finishes the page
        // instead of sending 303 again.
        isQueried = true;
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.order", orderId);
        // A missing pay type is sent as an empty string so the bundle value is never null.
        bundle.putString("ActionCode.Argument.payType", payType == null ? "" : payType);
        sendAction(303, bundle);
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
        // Any other request code is ignored.
        if (requestCode == 303) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy, after which the view tree is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
