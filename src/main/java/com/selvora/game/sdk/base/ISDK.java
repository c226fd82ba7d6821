/*
 * Runtime SDK contract, initialized with a presenter and a connector for server requests. After
 * that it handles login, logout, account switching, payment, exit, role data and incoming intents,
 * each tied to an Activity, plus an Activity-free reset.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * 运行端SDK接口
 */
public interface ISDK {

    /**
     * 初始化SDK
     *
     * @param presenter 服务对象
     * @param connector 网络连接
     */
    void init(IPresenter presenter, IConnector connector);

    void login(Activity activity);

    void logout(Activity activity);

    void switchAccount(Activity activity);

    void pay(Activity activity, SDKOrderParams params);

    void exit(Activity activity);

    void submitExtraData(Activity activity, YJUserExtraData data);

    void handleIntent(Activity activity);

    /**
     * 清理所有界面
     */
    void reset();
}
