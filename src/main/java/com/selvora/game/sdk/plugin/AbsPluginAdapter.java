/*
 * Base class for the per-type plugin adapters: create stores the presenter, asks the plugin
 * factory for the plugin of the subclass's type, then calls the onCreated hook, which subclasses
 * use to initialize that plugin. When the factory gives nothing, the plugin field stays null, and
 * isPluginInited and isSupport then report the plugin as not initialized. updatePlugin lets the
 * owning dispatcher swap the plugin later.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.base.IPlugin;
import com.selvora.game.sdk.base.IPresenter;

/**
 *  渠道插件适配器基类
 */
abstract class AbsPluginAdapter<T extends IPlugin> {
    /**
     * Null until create gets a plugin from the factory or updatePlugin sets one; callers read it
     * through getOwnerPlugin.
     */
    protected T plugin;
    protected IPresenter presenter;
    /**
     * 获取插件类型
     *
     * @return 插件类型
     */
    protected abstract int getPluginType();

    /**
     * 获取插件名称
     *
     * @return 插件名称
     */
    protected abstract String getPluginName();

    /**
     * 插件创建后调用
     */
    protected void onCreated(IPresenter presenter) {

    }

    /**
     * 创建插件适配器
     *
     * @param presenter SDK presenter
     */
    public final void create(IPresenter presenter) {
        this.presenter=presenter;
        // The factory result is cast unchecked to T; a null result leaves the adapter
        // uninitialized, but onCreated still runs below.
        plugin = (T) YJPluginFactory.getInstance().initPlugin(getPluginType());
        if (plugin != null) {
            Log.d("init plugin success:" + plugin.getClass().getSimpleName());
        }
        onCreated(presenter);
    }

    /**
     * 获取默认的插件
     *
     * @return 默认的插件
     */
    public T getDefaultPlugin() {
        // Base adapters have no fallback; the pay and account adapters override this to build a
        // new default instance on each call.
        return null;
    }

    /**
     * 获取插件对象
     *
     * @return 插件对象
     */
    public final T getOwnerPlugin() {
        return plugin;
    }

    /**
     * 插件是否初始化成功，等同于 isPluginInited(true)
     *
     * @see #isPluginInited(boolean)
     */
    public final boolean isPluginInited() {
        return isPluginInited(true);
    }

    /**
     * 插件是否初始化成功
     *
     * @param writeLog 是否输出日志
     * @return boolean
     */
    public final boolean isPluginInited(boolean writeLog) {
        if (plugin == null) {
            if (writeLog) Log.w("The plugin is not inited or init failed:" + getPluginName());
            return false;
        }
        return true;
    }

    /**
     * 插件是否支持这个方法
     *
     * @param methodName 方法名
     * @return boolean
     */
    public final boolean isSupport(String methodName) {
        // When the plugin is null this logs two warnings, one inside isPluginInited and one here,
        // then reports no support.
        if (!isPluginInited()) {
            Log.w("isSupport() is null");
            return false;
        }

        return plugin.isSupportMethod(methodName);
    }

    /**
     * 更新插件对象（适用于可能改变插件类型的情况）
     *
     * @param plugin 插件对象
     */
    public final void updatePlugin(T plugin) {
        this.plugin = plugin;
    }
}
