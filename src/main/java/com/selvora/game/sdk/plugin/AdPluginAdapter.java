/*
 * Adapter for the ad plugin, registered as type 7, with no default plugin and no init hook.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IAd;

/**
 * 广告插件适配器实现
 */
class AdPluginAdapter extends AbsPluginAdapter<IAd> {

    @Override
    protected int getPluginType() {
        return 7;
    }

    @Override
    protected String getPluginName() {
        return IAd.class.getSimpleName();
    }
}
