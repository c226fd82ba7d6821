/*
 * Adapter for the pay plugin, type 2: after creation it initializes the channel plugin with the
 * presenter. It also supplies a YJDefaultPay, which buildPlugin uses when the channel plugin is
 * missing or defers to the default.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.impl.YJDefaultPay;

/**
 * 支付插件适配器
 */
class PayPluginAdapter extends AbsPluginAdapter<IPay> {
    @Override
    public IPay getDefaultPlugin() {
        // Builds a new default instance on every call, using the presenter stored by create.
        return new YJDefaultPay(presenter);
    }

    @Override
    protected int getPluginType() {
        return 2;
    }

    @Override
    protected void onCreated(IPresenter presenter) {
        initPlugin(presenter);
    }

    private void initPlugin(IPresenter presenter) {
        // A missing channel plugin is skipped here; pay still works later through the default
        // plugin.
        if (!isPluginInited()) return;
        plugin.init(presenter);
    }

    @Override
    protected String getPluginName() {
        return IPay.class.getSimpleName();
    }
}
