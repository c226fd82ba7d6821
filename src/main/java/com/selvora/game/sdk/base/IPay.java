/*
 * Payment plugin contract: initialization with the presenter, starting payment for an order from
 * an Activity, and exposing an open key string.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.SDKOrderParams;

/**
 * 支付插件(类型2)
 */
public interface IPay extends IPlugin {

    void init(IPresenter presenter);

    /**
     * 按订单发起支付
     */
    void pay(Activity activity, SDKOrderParams params);

    String getOpenKey();
}
