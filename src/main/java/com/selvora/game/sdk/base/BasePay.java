/*
 * Starts a payment by handing it to the SDK that runs as the activity listener of the plugin event
 * handler. When there is no such SDK, it reports a failure code to the game's callback. init must
 * store the presenter first, both for the failure report and for getOpenKey.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.plugin.PluginEventHandler;

import java.lang.reflect.Method;

/**
 * 支付插件基类: 在账户插件已初始化的运行端SDK上打开SDK支付界面
 */
public abstract class BasePay implements IPay {

    protected IPresenter presenter;

    @Override
    public void init(IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 在正在运行的SDK(账户插件的生命周期监听者)上支付
     */
    @Override
    public void pay(Activity activity, SDKOrderParams params) {
        PluginEventHandler handler = PluginEventHandler.start();
        IActivityListener running = handler == null ? null : handler.getActivityListener();
        // Only a BaseSDK can pay. A null handler, a null listener or any other listener type falls
        // to the failure path, which reports -150 when a callback exists.
        if (running instanceof BaseSDK) {
            ((BaseSDK) running).doPay(activity, params);
        } else {
            Log.e("pay failed: no running SDK");
            if (presenter != null && presenter.getSDKCallBack() != null) {
                presenter.getSDKCallBack().onPayResult(-150);
            }
        }
    }

    @Override
    public String getOpenKey() {
        return presenter == null ? null : presenter.getChannelKey();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否由SDK默认支付代替本插件
     */
    public boolean isOverride() {
        return false;
    }
}
