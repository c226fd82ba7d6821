/*
 * Opens a web page whose URL gets extra query parameters taken from the launch extras, and gives
 * that page a JavaScript bridge whose calls become numbered actions. onCreated fills the fields,
 * and parseUrl reads them to build the URL. The back key is routed to the page's script, which
 * decides whether the page closes. When the result for CASH_OUT_PAGE arrives, the page script is
 * asked to refresh reward info.
 */
package com.selvora.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.activity.SchemeActivity;

import java.util.Map;

public class YJShowActivity extends SchemeActivity {

    private static final String JS_NAME = "AndroidWalletJS";
    private static final String VERSION = "1.0.0";
    private int activityId;
    private int gameId;
    private String roleId;
    private String serverId;
    private String userName;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so a missing "action" or "game_id" is left out
            // of the URL by the positive checks in parseUrl.
            activityId = bundle.getInt("action");
            gameId = bundle.getInt("game_id");
            // This has no default, so a missing name stays null, and TextUtils.isEmpty treats null
            // as empty.
            userName = bundle.getString("user_name");
            serverId = bundle.getString("server_id", "");
            roleId = bundle.getString("roleId", "");
        }
        webView.addJavascriptInterface(new WalletJsInterface(), JS_NAME);
    }

    @Override
    protected String parseUrl() {
        String url = super.parseUrl();
        // The current query's parameters are merged with the added ones. Because put replaces
        // existing keys, any version in the query becomes "1.0.0". Example: activityId 5, gameId 0
        // and userName "a" add version, activity_id=5 and uname=a, but no game_id.
        Map<String, Object> p = Utils.getParamsMapByUrl(getQuery());
        p.put("version", VERSION);
        if (activityId > 0) {
            p.put("activity_id", activityId);
        }
        if (gameId > 0) {
            p.put("game_id", gameId);
        }
        if (!TextUtils.isEmpty(userName)) {
            p.put("uname", userName);
        }
        if (!TextUtils.isEmpty(roleId)){
            p.put("role_id", roleId);
        }

        if (!TextUtils.isEmpty(serverId)) {
            p.put("server_id", serverId);
        }

        return buildUrlWithParams(url, p);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is sent to the page. Auto-repeat events, whose repeat
        // count is above zero, fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //上报webview返回键的事件
            evaluateJs("back()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if (TextUtils.isEmpty(s) || s.equals("1") || s.equals("null")) { //back() returning empty, "1" or null closes the page
                        close();
                    }
                    Log.i(" back:" + s);
                }
            });
            // The key is consumed straight away, so closing depends only on what the callback
            // later receives.
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each method forwards to sendAction with a fixed code, putting any argument in a Bundle.
     */
    class WalletJsInterface {
        @JavascriptInterface
        public void realnameAuth() {
            // No Bundle is sent, because this call carries no data.
            sendAction(30001, null);
        }

        @JavascriptInterface
        public void updateInfo(int type) {
            Bundle bundle = new Bundle();
            bundle.putInt("update_type", type);
            sendAction(30004, bundle);
        }

        @JavascriptInterface
        public void updateWalletStatus(boolean status) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("wallet_status", status);
            sendAction(30002, bundle);
        }

        @JavascriptInterface
        public void copyString(String txt, String toast) {
            // The fixed toast below is shown after the clipboard call, whatever the toast argument
            // was.
            CommonUtils.copy2Clipboard(YJShowActivity.this, txt, toast);
            ToastUtils.toastShow(YJShowActivity.this, "复制成功");
        }
    }

    private static final int CASH_OUT_PAGE = 1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CASH_OUT_PAGE is handled, and every other request code goes only to the superclass.
        switch (requestCode) {
            case CASH_OUT_PAGE:
                loadJs("reqUserRewardInfo()");
                break;
        }
    }

    @Override
    public void finish() {
        // Every finish path, including a close started by the back key, reports RESULT_OK to the
        // caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
