package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IPush;

/**
 * 推送插件适配器
 */
class PushPluginAdapter extends AbsPluginAdapter<IPush> {
    @Override
    protected int getPluginType() {
        // Must match this adapter's key (3) in PluginEventImpl's adapter map.
        return 3;
    }

    @Override
    protected String getPluginName() {
        return IPush.class.getSimpleName();
    }
}
