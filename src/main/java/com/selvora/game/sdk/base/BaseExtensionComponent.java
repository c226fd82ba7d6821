/*
 * Gives extension components a no-op default for every interface method, so subclasses override
 * only what they need. init stores the presenter and SDK, opens a connection, then calls
 * afterInit; setContext, setSDKUI and setActionListener fill the other shared fields. Steps that
 * take a callback call it straight away. Helper methods pick an Activity for a container and
 * forward actions to the listener that was set.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 扩展组件基类, 默认不做处理, 需要继续执行的回调直接执行
 */
public abstract class BaseExtensionComponent implements IExtensionComponent {

    protected Context context;
    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected ISDK sdk;
    protected IUI ui;
    protected IActionListener actionListener;

    @Override
    public int getOrder() {
        // Every component has order 0 unless a subclass overrides it.
        return 0;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 保存服务对象和网络连接后调用 {@link #afterInit()}
     */
    @Override
    public void init(IPresenter presenter, ISDK sdk) {
        this.iPresenter = presenter;
        // Opens the connection through the presenter before afterInit runs, so subclasses can use
        // iConnector there. A subclass that overrides init must call super to keep this behavior.
        this.iConnector = presenter.openConnection();
        this.sdk = sdk;
        afterInit();
    }

    /**
     * 初始化完成后调用, 此时 iPresenter、iConnector 已可用
     */
    protected void afterInit() {
    }

    @Override
    public void setSDKUI(IUI sdkUI) {
        this.ui = sdkUI;
    }

    @Override
    public void setActionListener(IActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onLoginFinished(boolean isSuccessful, OnExecuteCallback callback) {
        // Calling back at once lets the waiting login step go on; a null callback is skipped.
        if (callback != null) {
            callback.onCallback();
        }
    }

    @Override
    public void beforePay(Activity activity, SDKOrderParams params, OnExecuteCallback callback) {
        // Same pass-through as for login: with no work to do before payment, the callback runs at
        // once.
        if (callback != null) {
            callback.onCallback();
        }
    }

    @Override
    public boolean onPayResult(IActionContainer container, int payType, boolean isSuccess, BaseResultBean data) {
        return false;
    }

    @Override
    public int getPaymentType() {
        return 0;
    }

    @Override
    public String getPaymentDesc() {
        return null;
    }

    @Override
    public String getPaymentIcon() {
        return null;
    }

    @Override
    public void submitUserData(Activity activity, YJUserExtraData userExtraData) {
    }

    @Override
    public void handleExtensionAction(int action, IActionContainer container, Bundle params) {
    }

    @Override
    public IExtensionMenuView getFloatWinMenuView() {
        return null;
    }

    @Override
    public void clear() {
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    /**
     * 容器所在的Activity, 没有时取游戏主Activity
     */
    protected Activity getActivity(IActionContainer container) {
        // Prefers the container's Activity. With no container, or no Activity in it, it falls back
        // to the main Activity from YJState, which may itself be null.
        if (container != null && container.getActivity() != null) {
            return container.getActivity();
        }
        return YJState.get().getMainActivity();
    }

    /**
     * 代替容器发出动作
     */
    protected void sendAction(int action, IActionContainer container, Bundle args) {
        // Does nothing until setActionListener has supplied a listener.
        if (actionListener != null) {
            actionListener.handleAction(action, container, args);
        }
    }
}
