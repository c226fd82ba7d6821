/*
 * Plug-in point through which an extension joins the SDK's login, payment, action and
 * floating-menu flows. It receives a context, the presenter and runtime SDK, the UI and an action
 * listener. beforePay and onLoginFinished hold the host flow until the extension invokes the
 * OnExecuteCallback it was given. The payment type, description and icon let the pay screen offer
 * an extra method, and action codes the SDK does not know are routed to handleExtensionAction.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 扩展组件, 接入登录、支付、生命周期、动作及悬浮菜单
 */
public interface IExtensionComponent {

    /**
     * 优先级, 按从高到低排序
     */
    int getOrder();

    void setContext(Context context);

    /**
     * 初始化
     *
     * @param presenter 服务对象
     * @param sdk       运行端SDK
     */
    void init(IPresenter presenter, ISDK sdk);

    void setSDKUI(IUI sdkUI);

    void setActionListener(IActionListener listener);

    /**
     * 登录完成, 处理结束后必须调用一次 callback
     */
    void onLoginFinished(boolean isSuccessful, OnExecuteCallback callback);

    /**
     * 支付前调用, 处理结束后必须调用一次 callback 才会继续支付
     */
    void beforePay(Activity activity, SDKOrderParams params, OnExecuteCallback callback);

    /**
     * 支付结果
     *
     * @return true: 扩展已处理(已提示)
     */
    boolean onPayResult(IActionContainer container, int payType, boolean isSuccess, BaseResultBean data);

    /**
     * 扩展支付方式, 0 表示没有
     */
    int getPaymentType();

    String getPaymentDesc();

    String getPaymentIcon();

    void submitUserData(Activity activity, YJUserExtraData userExtraData);

    /**
     * 处理SDK不认识的动作码
     */
    void handleExtensionAction(int action, IActionContainer container, Bundle params);

    /**
     * 悬浮菜单扩展, 没有时为null
     */
    IExtensionMenuView getFloatWinMenuView();

    /**
     * 登出或重置时清理
     */
    void clear();

    /**
     * Per-Activity lifecycle notifications, from creation through destruction, plus new intents.
     */
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    /**
     * 扩展处理完成后的继续执行回调
     */
    interface OnExecuteCallback<T> {
        /**
         * Returns whatever the continuation produces, typed by the caller.
         */
        T onCallback();
    }
}
