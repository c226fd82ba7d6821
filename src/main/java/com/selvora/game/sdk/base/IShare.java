package com.selvora.game.sdk.base;

/**
 * 分享插件(类型4)
 */
public interface IShare extends IPlugin {
}
