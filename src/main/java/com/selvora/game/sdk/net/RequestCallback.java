package com.selvora.game.sdk.net;

/**
 * 网络请求结果回调
 */
public interface RequestCallback {

    /**
     * 请求结束(在主线程回调)
     *
     * @param flag   请求标识, 如 "getLoginType"、"token"、"pay"、"order"
     * @param result 解析后的结果或原始字符串, 请求失败时为null
     */
    void onRequestFinished(String flag, Object result);
}
