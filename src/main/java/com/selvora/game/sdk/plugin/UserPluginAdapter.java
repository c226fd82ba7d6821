/*
 * Adapter for the account plugin, type 1: once created it calls init on the channel plugin. It
 * provides a new YJDefaultUser whenever buildPlugin, exit or reloadPlugin falls back to the
 * default.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUser;
import com.selvora.game.sdk.impl.YJDefaultUser;

/**
 * 账户插件适配器
 */
class UserPluginAdapter extends AbsPluginAdapter<IUser> {
    @Override
    public IUser getDefaultPlugin() {
        // Each call builds a new object, so reloadPlugin's identity check always treats a chosen
        // default as a change.
        return new YJDefaultUser(presenter);
    }

    @Override
    protected int getPluginType() {
        return 1;
    }

    @Override
    protected void onCreated(IPresenter presenter) {
        initPlugin(presenter);
    }

    private void initPlugin(IPresenter presenter) {
        if (!isPluginInited()) return;
        plugin.init(presenter);
    }

    @Override
    protected String getPluginName() {
        return IUser.class.getSimpleName();
    }
}
