package com.selvora.game.sdk.base;

/**
 * 悬浮菜单首页容器（绑定手机、实名认证两行）
 */
public interface HomeActionContainer extends IActionContainer {

    /**
     * 是否弹出绑定手机提示
     */
    boolean showBindTips();

    /**
     * 刷新绑定手机状态
     */
    void updateBindPhoneView(boolean isBindPhoned);

    /**
     * 刷新实名认证状态
     */
    void updateRealNameVerifyView(boolean isVerify);
}
