/*
 * Supplies the request-signing key that services share. The key sits in a static field, so every
 * subclass instance uses the same value. The first constructor call loads the key from the asset
 * config file, and later constructions reuse it. Loading needs YJState's main activity and a
 * YJ_APP_KEY entry; if either is missing, the key stays empty.
 */
package com.selvora.game.sdk.net.service;

import android.app.Activity;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.Utils;

/**
 * 接口服务基类, 提供请求签名用的密钥
 */
public class BaseService {

    /**
     * 游戏设置 yj_sdk_config.properties 中的 YJ_APP_KEY
     */
    private static final String SDK_CONFIG_FILE = "yj_sdk_config.properties";
    private static final String KEY_APP_KEY = "YJ_APP_KEY";

    /**
     * 签名密钥, 取自游戏设置(YJ_APP_KEY)
     */
    protected static String SDK_KEY = "";

    public BaseService() {
        // Checking for empty means a failed load is retried by the next construction. A service
        // built before the main activity is set therefore does not leave the key empty for good.
        if (TextUtils.isEmpty(SDK_KEY)) {
            SDK_KEY = loadSdkKey();
        }
    }

    /**
     * 从游戏设置读取签名密钥, 需要 YJState 中已有主界面
     */
    private static String loadSdkKey() {
        Activity activity = YJState.get().getMainActivity();
        if (activity == null) {
            Log.w("BaseService: main activity not set, sign key unavailable");
            return "";
        }
        // Reads the properties file from the activity's assets and wraps it for lookup by key.
        YJSDKParams config = new YJSDKParams(Utils.getAssetPropConfig(activity, SDK_CONFIG_FILE));
        String key = config.getString(KEY_APP_KEY);
        if (TextUtils.isEmpty(key)) {
            Log.w("BaseService: " + KEY_APP_KEY + " missing in " + SDK_CONFIG_FILE);
            return "";
        }
        return key;
    }
}
