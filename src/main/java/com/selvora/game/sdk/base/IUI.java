/*
 * SDK user-interface contract: toasts, a progress indicator, simple and special-purpose dialogs,
 * personal-center pages, customer service, and the floating window with its menu items and red
 * dot. Listeners registered here receive the action codes those screens raise.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;

/**
 * SDK界面：提示、进度、对话框、悬浮窗及菜单状态
 */
public interface IUI {

    /**
     * 注册动作监听器（所有界面共用同一个监听集合）
     */
    void addActionListener(String name, IActionListener listener);

    void showToast(Context context, String msg);

    /**
     * Implementations may reuse an indicator that is already visible, as YJDefaultUI does for the
     * same Activity.
     */
    void showProgress(Activity activity, String msg);

    void dismissProgress();

    /**
     * 简单提示框（只有确定按钮），如支付限额
     */
    void showDefaultDialog(Activity activity, String title, String content, IActionContainer parent);

    /**
     * 微信公众号
     */
    void showWxGzhDialog(Activity activity, String wechatName, String qrcode);

    /**
     * 个人中心首页
     */
    void showHomeDialog(Activity activity);

    /**
     * 消息
     */
    void showMailDialog(Activity activity);

    /**
     * 礼包
     */
    void showGiftDialog(Activity activity);

    /**
     * 客服
     */
    void showCustomerServiceDialog(Activity activity);

    /**
     * 在线客服，0：客服链接，2：QQ
     */
    void gotoOnlineCustomerService(Activity activity, int code);

    /**
     * 隐藏（销毁）悬浮窗
     */
    void hideFloatView();

    /**
     * 悬浮窗前后台状态（10017前台，10002后台）
     */
    void changeFloatViewState(boolean isShowHint, int state);

    /**
     * 菜单项显示及提示状态
     */
    void notifyFloatViewMenuChanged(int tag, boolean isShow, boolean isUpdate);

    /**
     * 菜单项提示状态
     */
    void updateFloatViewMenuStatus(int tag, boolean status);

    /**
     * 悬浮窗红点
     */
    void updateFloatViewTip(boolean isShow);

    /**
     * Reads back the red dot set through updateFloatViewTip.
     */
    boolean getFloatViewTipStatus();
}
