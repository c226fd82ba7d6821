package com.selvora.game.sdk.base;

/**
 * 下载插件(类型6)
 */
public interface IDownload extends IPlugin {
}
