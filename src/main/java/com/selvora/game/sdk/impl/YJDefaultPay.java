/*
 * Default payment plugin whose constructor passes the presenter to the inherited init, so it is
 * ready once created.
 */
package com.selvora.game.sdk.impl;

import com.selvora.game.sdk.base.BasePay;
import com.selvora.game.sdk.base.IPresenter;

/**
 * SDK默认支付插件, 打开SDK的支付界面
 */
public class YJDefaultPay extends BasePay {

    public YJDefaultPay(IPresenter presenter) {
        init(presenter);
    }
}
