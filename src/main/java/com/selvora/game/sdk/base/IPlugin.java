package com.selvora.game.sdk.base;

/**
 * 插件基础接口(账户、支付、推送、分享、统计、下载、广告)
 */
public interface IPlugin {

    /**
     * 插件是否支持这个方法
     *
     * @param methodName 方法名, 如 "exit"、"submitExtraData"
     * @return 是否支持
     */
    boolean isSupportMethod(String methodName);
}
