/*
 * Hooks an application proxy forwards to a channel plugin: base-context attachment, creation with
 * the SDK parameters, and configuration changes.
 */
package com.selvora.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.YJSDKParams;

/**
 * Application代理回调(渠道插件使用)
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(YJSDKParams sdkParams);

    void onProxyConfigurationChanged(Configuration newConfig);
}
