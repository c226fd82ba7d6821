package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IShare;

/**
 * 分享插件适配器
 */
class SharePluginAdapter extends AbsPluginAdapter<IShare> {
    @Override
    protected int getPluginType() {
        // Must match this adapter's key (4) in PluginEventImpl's adapter map.
        return 4;
    }

    @Override
    protected String getPluginName() {
        return IShare.class.getSimpleName();
    }
}
