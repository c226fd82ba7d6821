/*
 * Account plugin contract covering login, logout, switching and exit, role-data upload and
 * post-logout reset. The plugin can also supply its own Activity listener, its own UI for the
 * current login mode, a plugin name and a custom version string.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJUserExtraData;

/**
 * 账户插件(类型1)
 */
public interface IUser extends IPlugin {

    void init(IPresenter presenter);

    void login(Activity activity);

    void logout(Activity activity);

    void switchLogin(Activity activity);

    void exit(Activity activity);

    /**
     * 上报角色数据, 仅在 isSupportMethod("submitExtraData") 时调用
     */
    void submitExtraData(Activity activity, YJUserExtraData data);

    /**
     * 登出后重置
     */
    void reset();

    IActivityListener getActivityListener();

    /**
     * 插件自己的界面, 作为当前登录方式下SDK的界面
     */
    IUI getOwnerUI();

    String getPluginName();

    String getCustomVersion();
}
