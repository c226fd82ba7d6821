/*
 * Routes SDK actions to the channel plugins: the constructor registers one adapter per plugin
 * type, init has each adapter create its plugin, and later calls fetch plugins through getPlugin.
 * getPlugin yields null for a plugin that failed to load, so each forwarding step is skipped
 * quietly when its plugin is missing. Login, logout, exit, pay and player status fan out to the
 * account plugin plus the analytics, push and ad plugins. buildPlugin and reloadPlugin choose
 * between a channel plugin and the adapter's default for pay and account.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BasePay;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IAd;
import com.selvora.game.sdk.base.IAnalytics;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPlugin;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IPush;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.base.IUser;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件事件代理实现
 */
class PluginEventImpl implements IPluginEvent {

    private IPresenter mPresenter;
    /**
     * Keyed by plugin type and filled only in the constructor; afterwards only the plugins inside
     * the adapters change.
     */
    private Map<Integer, AbsPluginAdapter> pluginAdapters;

    PluginEventImpl(IPresenter presenter) {
        mPresenter = presenter;

        // 插件类型: 1账户 2支付 3推送 4分享 5统计 6下载 7广告
        pluginAdapters = new HashMap<>();
        pluginAdapters.put(1, new UserPluginAdapter());
        pluginAdapters.put(2, new PayPluginAdapter());
        pluginAdapters.put(3, new PushPluginAdapter());
        pluginAdapters.put(4, new SharePluginAdapter());
        pluginAdapters.put(5, new AnalyticsPluginAdapter());
        pluginAdapters.put(6, new DownloadPluginAdapter());
        pluginAdapters.put(7, new AdPluginAdapter());
    }

    private AbsPluginAdapter getAdapter(int pluginType) {
        // Returns null for types outside 1 to 7; the direct getAdapter(1) calls and
        // getDefaultPlugin rely on a registered type.
        if (pluginAdapters.containsKey(pluginType)) return pluginAdapters.get(pluginType);
        return null;
    }

    private <T extends IPlugin> T getDefaultPlugin(int pluginType) {
        return (T) getAdapter(pluginType).getDefaultPlugin();
    }

    @Override
    public <T extends IPlugin> T buildPlugin(int pluginType, boolean useDefaultPlugin) {
        IPlugin plugin;
        switch (pluginType) {
            case 2:
                plugin = getPlugin(pluginType);
                // The channel plugin is kept unless the caller asks for the default and the
                // channel plugin is a BasePay reporting isOverride. Example: useDefaultPlugin true
                // with an overriding BasePay takes the else branch; useDefaultPlugin false always
                // stays here.
                if (!useDefaultPlugin || !(plugin instanceof BasePay) || !((BasePay) plugin).isOverride()) {
                    Log.d("use channel PayPlugin");
                    if (plugin == null) { //支付插件未找到,一定需要使用默认支付实现
                        Log.w("channel PayPlugin is null, use default PayPlugin");
                        plugin = getDefaultPlugin(pluginType);
                    }
                } else {
                    Log.d("use def PayPlugin");
                    plugin = getDefaultPlugin(pluginType);
                }
                return (T) plugin;

            case 1:
                plugin = getPlugin(pluginType);
                // The account rule differs from pay: the default wins if the caller asks for it,
                // if the plugin is not a BaseUser (null included), or if it reports isOverride.
                // Only a non-overriding BaseUser with useDefaultPlugin false is returned.
                if (useDefaultPlugin || !(plugin instanceof BaseUser) || ((BaseUser) plugin).isOverride()) {
                    Log.d("use def UserPlugin");
                    return getDefaultPlugin(pluginType);
                }
                Log.d("use channel UserPlugin");
                return (T) plugin;

            default:
                // Types other than pay and account have no default choice and yield null.
                return null;
        }
    }

    @Override
    public void dispatch(int action, Bundle data) {
        switch (action) {
            // This is the only action handled; any other is ignored. Analytics needs the bundle,
            // while the ad plugin still registers, with an empty account, when data is null.
            case 10001:
                IAnalytics analytics = getPlugin(5);
                if (analytics != null && data != null) {
                    analytics.register(data.getString("ActionCode.Argument.account", ""),
                            data.getInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", 0));
                }
                IAd ad = getPlugin(7);
                if (ad != null) {
                    ad.register(data == null ? "" : data.getString("ActionCode.Argument.account", ""));
                }
                break;
        }
    }

    @Override
    public void exit(Activity activity) {
        // isSupport is false when the account plugin is missing, so that case also ends in the
        // exit of a newly built default plugin.
        if (getAdapter(1).isSupport("exit")) {
            IUser plugin = getPlugin(1);
            if (plugin != null) plugin.exit(activity);
        } else {
            ((IUser) getDefaultPlugin(1)).exit(activity);
        }
        IAnalytics analytics = getPlugin(5);
        if (analytics != null) analytics.exit();
    }

    @Override
    public IActivityListener getActivityListener() {
        // Activity listener, custom version, plugin name and UI all come from the account plugin,
        // with null or an empty string when it is missing.
        IUser plugin = getPlugin(1);
        if (plugin != null) return plugin.getActivityListener();
        return null;
    }

    @Override
    public String getCustomVersion() {
        IUser plugin = getPlugin(1);
        if (plugin != null) return plugin.getCustomVersion();
        return "";
    }

    <T extends IPlugin> T getPlugin(int pluginType) {
        // Passes false so that looking up a missing plugin logs nothing; package-visible so
        // PluginEventHandler can read the pay plugin.
        AbsPluginAdapter adapter = getAdapter(pluginType);
        if (adapter != null && adapter.isPluginInited(false)) {
            return (T) adapter.getOwnerPlugin();
        }
        return null;
    }

    @Override
    public String getPluginName() {
        IUser plugin = getPlugin(1);
        if (plugin != null) return plugin.getPluginName();
        return "";
    }

    @Override
    public IUI getPluginUI() {
        IUser plugin = getPlugin(1);
        if (plugin != null) return plugin.getOwnerUI();
        return null;
    }

    @Override
    public void init() {
        // An exception from one adapter leaves only that adapter's plugin null; the others are
        // still created.
        for (AbsPluginAdapter adapter : pluginAdapters.values()) {
            try {
                // create also runs each adapter's onCreated hook, so the pay and account plugins
                // are initialized with the presenter here.
                adapter.create(mPresenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object invokeMethod(String methodName, Object... datas) {
        IUser user = getPlugin(1);
        // Only BaseUser exposes call; any other account plugin, or none, gives null after a
        // warning.
        if (user instanceof BaseUser) {
            return ((BaseUser) user).call(methodName, datas);
        } else {
            Log.w("An unsupported method was called.");
        }
        return null;
    }

    @Override
    public void login(Activity activity) {
        IUser user = getPlugin(1);
        if (user != null) user.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        // The account plugin logs out first, then analytics.
        IUser plugin = getPlugin(1);
        if (plugin != null) plugin.logout(activity);
        IAnalytics analytics = getPlugin(5);
        if (analytics != null) analytics.logout();
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Each activity creation starts push and passes the activity to the ad plugin.
        IPush plugin = getPlugin(3);
        if (plugin != null) plugin.startPush();

        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityCreate(activity);
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityDestroy(activity);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityResume(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityStop(activity);
        }
    }

    @Override
    public void onExitFinished(boolean isSuccess) {
    }

    @Override
    public void onLoginFinished(boolean isSuccess, String uname, LoginResultBean loginResultBean) {
        // On success the user name goes to the push plugin as an alias and to the analytics and ad
        // logins.
        if (isSuccess) {
            IPush plugin = getPlugin(3);
            if (plugin != null) plugin.addAlias(uname);

            IAnalytics analytics = getPlugin(5);
            if (analytics != null) analytics.login(uname, loginResultBean);

            IAd ad = getPlugin(7);
            if (ad != null) {
                ad.login(uname);
            }
        }
        // onPostLogin runs whether or not the login succeeded, after the other plugins have been
        // told.
        IUser user = getPlugin(1);
        if (user != null && user instanceof BaseUser) {
            ((BaseUser) user).onPostLogin(isSuccess);
        }
    }

    @Override
    public void onLogoutFinished(boolean isSuccess, String uname) {
        // No alias is removed without a user name, and the account plugin is reset whatever
        // isSuccess is.
        if (!TextUtils.isEmpty(uname)) {
            IPush plugin = getPlugin(3);
            if (plugin != null) plugin.removeAlias(uname);
        }
        IUser user = getPlugin(1);
        if (user != null) user.reset();
    }

    @Override
    public void onPayFinished(boolean isSuccess) {

    }

    @Override
    public void onPlayerStatusChange(Activity activity, YJUserExtraData data) {
        // The account plugin receives the data only when it reports support for submitExtraData;
        // analytics always receives it, and the ad plugin only for data type 3.
        if (getAdapter(1).isSupport("submitExtraData")) {
            IUser plugin = getPlugin(1);
            if (plugin != null) plugin.submitExtraData(activity, data);
        }
        IAnalytics analytics = getPlugin(5);
        if (analytics != null) analytics.uploadData(data);

        IAd ad = getPlugin(7);
        if (ad != null && data.getDataType() == 3) {
            ad.onPlayerStatusChange(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void pay(Activity activity, SDKOrderParams orderParams, boolean useDef) {
        // buildPlugin never yields null for pay, because a missing channel plugin falls back to a
        // new YJDefaultPay.
        IPay plugin = buildPlugin(2, useDef);
        plugin.pay(activity, orderParams);

        // Analytics records the price, product, count and order right after plugin.pay returns;
        // onPayFinished does nothing.
        IAnalytics analytics = getPlugin(5);
        if (analytics != null) {
            analytics.pay(orderParams.getPrice(), orderParams.getProductName(), orderParams.getBuyNum());
            analytics.createPayOrder(orderParams);
        }
    }

    @Override
    public void reloadPlugin(int pluginType, boolean useDef) {
        switch (pluginType) {
            case 1:
                // The identity check skips the update when the same channel plugin is chosen
                // again; a default is always a new object, so it replaces the current plugin.
                IPlugin newPlugin = buildPlugin(pluginType, useDef);
                if (newPlugin != getPlugin(pluginType)) {
                    getAdapter(pluginType).updatePlugin(newPlugin);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showAd(Activity activity, int scene, AdOptions adOptions, AdListener adListener) {
        Log.d("showAd");
        IAd ad = getPlugin(7);
        if (ad != null) {
            // The ad plugin is initialized on first show; this needs InitConfig, and the device id
            // is set before init.
            if (!ad.isInited()) {
                if (mPresenter.getInitConfig() == null) {
                    Log.e("Unable show ad because the InitConfig is not set");
                    return;
                }
                ad.setDevice(mPresenter.getDeviceId());
                ad.init(mPresenter);
            }
            // The current user name is passed on every show, so the ad plugin has it even when it
            // was initialized after login.
            if (mPresenter.getUserInfo() != null) {
                ad.login(mPresenter.getUserInfo().getUname());
            }
            ad.showAd(activity, scene, adOptions, adListener);
        }
    }

    @Override
    public void switchAccount(Activity activity) {
        IUser user = getPlugin(1);
        if (user != null) user.switchLogin(activity);
    }
}
