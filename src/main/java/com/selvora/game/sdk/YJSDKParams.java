/*
 * Typed accessors over the key-value map read from the SDK properties asset, each applying its own
 * default when a key is absent.
 */
package com.selvora.game.sdk;

import java.util.Map;

/**
 * SDK设置
 */

public class YJSDKParams extends YJSDKConfigInfo {
    protected static final String KEY_SDK_VERSION_CODE = "YJSDK_VERSION_CODE";
    protected static final String KEY_SDK_LOG_DEBUG = "YJSDK_LOG_DEBUG";

    protected static final String KEY_SDK_ALLOW_REGISTER = "YJSDK_ALLOW_REGISTER";

    /**
     * 登陆相关 url
     */
    protected static final String KEY_AUTH_URL = "YJ_AUTH_URL";

    /**
     * 最小清除数据版本
     */
    protected static final String KEY_CLEAR_DATA_MIN_VERSION = "CLEAR_DATA_MIN_VERSION";

    public YJSDKParams() {
    }

    public YJSDKParams(Map<String, String> configs) {
        super(configs);
    }

    /**
     * 获取sdk使用的鉴权接口地址
     */
    public String getAuthUrl() {
        // Returns an empty string when the key is absent, as getSdkVersionCode does.
        if (!contains(KEY_AUTH_URL)) {
            return "";
        }
        return get(KEY_AUTH_URL, "");
    }

    /**
     * 获取SDK最小清理数据版本
     * @return 版本号
     */
    public String getClearDataMinVersion() {
        // Unlike the other accessors, this one passes no default to getString.
        return getString(KEY_CLEAR_DATA_MIN_VERSION);
    }

    /**
     * 获取SDK版本号
     */
    public String getSdkVersionCode() {
        if (!contains(KEY_SDK_VERSION_CODE)) {
            return "";
        }
        return get(KEY_SDK_VERSION_CODE, "");
    }

    /**
     * 是否允许注册, 默认允许
     */
    public boolean isAllowRegister() {
        // true is passed as the fallback to get.
        return get(KEY_SDK_ALLOW_REGISTER, true);
    }

    /**
     * 是否开启Log打印, 默认打开
     */
    public boolean isLogDebug() {
        // An absent key means logging stays on; a present key is read with getBoolean.
        if (!contains(KEY_SDK_LOG_DEBUG)) {
            return true;
        }
        return getBoolean(KEY_SDK_LOG_DEBUG);
    }
}
