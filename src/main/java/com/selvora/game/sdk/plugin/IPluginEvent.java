/*
 * Declares what a plugin dispatcher must offer the SDK. It sets up and picks plugin adapters
 * (init, buildPlugin, reloadPlugin) and exposes the chosen plugin's listener, UI and names. It
 * takes the game's calls for login, logout, account switch, exit, pay and ads, each with the
 * current Activity. It receives completion reports for those flows through the on...Finished
 * methods. It also forwards every Activity lifecycle step, permission result, activity result and
 * configuration change to the plugins.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPlugin;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

/**
 * 插件事件分发接口
 */
public interface IPluginEvent {

    /**
     * 创建所有插件适配器
     */
    void init();

    /**
     * 选择渠道插件或默认插件(1账户 2支付)
     */
    <T extends IPlugin> T buildPlugin(int pluginType, boolean useDefaultPlugin);

    /**
     * 重新构建某类插件(仅账户插件)
     */
    void reloadPlugin(int pluginType, boolean useDef);

    /**
     * 全局事件分发(10001 注册)
     */
    void dispatch(int action, Bundle data);

    /**
     * Calls a method by its name with any number of arguments; the result comes back as a plain
     * Object, so the caller casts it.
     */
    Object invokeMethod(String methodName, Object... datas);

    IActivityListener getActivityListener();

    IUI getPluginUI();

    String getPluginName();

    String getCustomVersion();

    void login(Activity activity);

    void logout(Activity activity);

    void switchAccount(Activity activity);

    void exit(Activity activity);

    void pay(Activity activity, SDKOrderParams orderParams, boolean useDef);

    /**
     * The adListener may be a BaseRewardVideoListener when the caller also needs the reward
     * callback.
     */
    void showAd(Activity activity, int scene, AdOptions adOptions, AdListener adListener);

    /**
     * A completion report; it carries the user name and the parsed login response along with the
     * success flag.
     */
    void onLoginFinished(boolean isSuccess, String uname, LoginResultBean loginResultBean);

    void onLogoutFinished(boolean isSuccess, String uname);

    void onPayFinished(boolean isSuccess);

    void onExitFinished(boolean isSuccess);

    void onPlayerStatusChange(Activity activity, YJUserExtraData data);

    /**
     * Matches the arguments of Activity.onRequestPermissionsResult, so an Activity can forward
     * them unchanged.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);
}
