/*
 * Push plugin contract: start push delivery, and bind or unbind the user's alias around login and
 * logout.
 */
package com.selvora.game.sdk.base;

/**
 * 推送插件(类型3)
 */
public interface IPush extends IPlugin {

    void startPush();

    /**
     * 登录后以用户名绑定别名
     */
    void addAlias(String alias);

    /**
     * 登出后解绑别名
     */
    void removeAlias(String alias);
}
