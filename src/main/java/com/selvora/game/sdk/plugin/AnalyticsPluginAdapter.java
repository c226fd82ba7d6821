/*
 * Adapter for the analytics plugin, registered as type 5, with no default plugin and no init hook.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IAnalytics;

/**
 * 统计插件适配器
 */
class AnalyticsPluginAdapter extends AbsPluginAdapter<IAnalytics> {
    @Override
    protected int getPluginType() {
        return 5;
    }

    @Override
    protected String getPluginName() {
        return IAnalytics.class.getSimpleName();
    }
}
