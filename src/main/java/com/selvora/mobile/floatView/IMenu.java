/*
 * Defines a menu opened from the floating icon. showAtLocation, dismiss and setClippingEnabled
 * have PopupWindow's signatures, so BaseMenu inherits them from PopupWindow. Besides showing and
 * sizing, the interface carries the click flag, the reopen countdown and per-item refresh calls.
 */
package com.selvora.mobile.floatView;

import android.os.Bundle;
import android.view.View;

/**
 * 悬浮菜单, 弹出窗口(BaseMenu)或页面容器(BaseMenuPageContainer)
 */
public interface IMenu {

    /**
     * 101 弹窗样式, 102 页面容器
     */
    int getShowMode();

    void showAtLocation(View parent, int gravity, int x, int y);

    void dismiss();

    /**
     * 菜单是否因点击菜单项而离开
     */
    boolean isClickMenu();

    void resetClickMenu();

    /**
     * Both size getters are called before showing, so the menu can be placed beside the icon.
     */
    int getMenuHeight();

    int getMenuWidth();

    void setContentWidth(int width);

    void setClippingEnabled(boolean enabled);

    /**
     * 点击菜单项后是否自动关闭
     */
    void setAutoClose(boolean autoClose);

    void setMenuAnim(int animId);

    /**
     * 关闭后的倒计时, 大于0时不再重新打开
     */
    int getLimitTime();

    void setLimitTime(int limitTime);

    void cancelTimerLimit();

    void setExtra(Bundle bundle);

    void refreshView();

    /**
     * 按悬浮图标的状态刷新某个菜单项
     */
    void notifyItem(int item);

    void setItemVisible(int item, boolean visible);

    void updateItemStatus(int item, boolean isShown);

    void setTipNumber(int item, int tipNumber);

    void refreshFloatViewRedTip();

    /**
     * 菜单关闭
     */
    interface OnMenuDismissListener {
        /**
         * BaseMenu calls this after starting its reopen countdown, so getLimitTime is already
         * positive inside the callback.
         */
        void onMenuDismiss(IMenu menu);
    }

    /**
     * 菜单打开
     */
    interface OnMenuOpenListener {
        void onMenuOpen(IMenu menu);
    }
}
