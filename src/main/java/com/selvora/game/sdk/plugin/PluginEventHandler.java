/*
 * Process-wide entry point to the plugin system: create builds one instance holding a
 * PluginEventImpl for the given presenter, start hands back that instance, and init creates all
 * adapter plugins once. Accessors that need plugins return null until init has run, so the
 * expected order is create, then init, then calls on the instance from start.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;

/**
 * 插件事件管理器
 */
public final class PluginEventHandler {

    /**
     * 单例
     */
    private static PluginEventHandler singleton;

    /**
     * 代理事件实例(执行具体插件)
     */
    private IPluginEvent mEvent;

    private boolean isInited = false;

    /**
     * 私有构造（防止外部构建实例）
     *
     * @param presenter presenter
     */
    private PluginEventHandler(IPresenter presenter) {
        mEvent = new PluginEventImpl(presenter);
    }

    /**
     * 创建事件管理类实例（限初始化时调用，一次即可）
     *
     * @param presenter 业务逻辑类
     * @return 事件管理实例
     */
    public static PluginEventHandler create(IPresenter presenter) {
        // Locked on the class so concurrent first calls build a single instance; later calls
        // ignore their presenter and return the existing one.
        synchronized (PluginEventHandler.class) {
            if (singleton == null) {
                singleton = new PluginEventHandler(presenter);
            }
        }
        return singleton;
    }

    /**
     * 启动事件管理类（每次调用获取实例时调用）
     */
    public static PluginEventHandler start() {
        // Returns null if create has not run yet.
        return singleton;
    }

    /**
     * 插件分发事件
     *
     * @return 插件分发事件
     */
    public IPluginEvent event() {
        return mEvent;
    }

    public IActivityListener getActivityListener() {
        if (isInitOK()) {
            return mEvent.getActivityListener();
        } else {
            return null;
        }
    }

    public String getPayOpenKey() {
        if (isInitOK()) {
            // The cast relies on the constructor always building a PluginEventImpl; type 2 is the
            // pay plugin, which is null when it failed to load.
            IPay pay = (IPay) ((PluginEventImpl) mEvent).getPlugin(2);
            return pay != null ? pay.getOpenKey() : null;
        } else {
            return null;
        }
    }

    public String getPluginName() {
        return mEvent.getPluginName();
    }

    public IUI getPluginUI() {
        if (isInitOK()) {
            return mEvent.getPluginUI();
        } else {
            return null;
        }
    }

    public void init() {
        if (!isInitOK()) {
            // The flag is set even if some adapters failed, because PluginEventImpl.init catches
            // their exceptions.
            mEvent.init();
            isInited = true;
        }
    }

    public boolean isInitOK() {
        return isInited;
    }

    public void reloadUserPlugin(boolean useDefault) {
        if (isInitOK()) {
            // Type 1 is the account plugin, the only type reloadPlugin acts on.
            mEvent.reloadPlugin(1, useDefault);
        }
    }
}
