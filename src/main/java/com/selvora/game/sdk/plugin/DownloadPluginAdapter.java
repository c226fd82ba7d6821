/*
 * Adapter for the download plugin, type 6; PluginEventImpl creates it with the others but none of
 * its forwarding methods read it.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IDownload;

/**
 * 下载插件适配器
 */
class DownloadPluginAdapter extends AbsPluginAdapter<IDownload> {
    @Override
    protected int getPluginType() {
        return 6;
    }

    @Override
    protected String getPluginName() {
        return IDownload.class.getSimpleName();
    }
}
