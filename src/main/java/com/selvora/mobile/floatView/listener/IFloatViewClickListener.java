/*
 * Defines the click handler for the floating icon. It owns the current menu and controls its
 * auto-close timer, its side and placement, and the listeners and extras given to each new menu.
 */
package com.selvora.mobile.floatView.listener;

import android.os.Bundle;
import android.view.View;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IMenu;

/**
 * 悬浮图标点击: 打开/关闭菜单
 */
public interface IFloatViewClickListener extends View.OnClickListener {

    /**
     * 当前打开的菜单, 没有时为null
     */
    IMenu getCurrentMenu();

    /**
     * YJFloatMenuOnClickListener returns 0 when no menu has been built yet.
     */
    int getMenuHeight();

    /**
     * 菜单自动关闭(消息10026)
     */
    void menuAutoDismiss();

    /**
     * 停止菜单自动关闭的计时
     */
    void cancelTimer();

    /**
     * 悬浮图标停靠方向(10013 左, 10022 右)
     */
    void setGravity(int gravity);

    /**
     * 切到后台时(菜单未被点击)隐藏菜单
     */
    void setPopToHint(boolean popToHint);

    /**
     * 屏幕旋转后重新摆放菜单
     */
    void update();

    void destroy();

    void setActionListener(IActionListener listener);

    void setOpenMenuListener(IMenu.OnMenuOpenListener listener);

    void setExtension(Bundle bundle);
}
