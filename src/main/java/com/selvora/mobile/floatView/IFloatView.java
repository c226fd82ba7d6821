/*
 * Defines the floating icon that menus and the click and touch listeners query for geometry and
 * shared state. It exposes the icon's position and size, the screen size, the current user and
 * game, and per-tag visibility, status and tip counts for menu items. It also provides the red-dot
 * flag and the click and touch listeners bound to the icon.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;

/**
 * 悬浮图标
 */
public interface IFloatView {

    /**
     * 在activity中创建并显示悬浮图标
     */
    void startFloatView(Activity activity, IActionListener listener);

    void pause();

    void resume();

    /**
     * 移除悬浮图标并重置状态
     */
    void onDestroyFloatView();

    /**
     * Left and top edges of the icon, as getMenuLocation uses them: x plus the icon width gives
     * its right edge, and y plus half the icon height gives its vertical centre.
     */
    Point getPosition();

    void moveTo(int x, int y, boolean isUpdate);

    int getIconWidth();

    int getIconHeight();

    int getIconLeft();

    int getScreenWidth();

    /**
     * Also serves as the AT_MOST bound BaseMenu measures its content against, and as the limit
     * used to keep the menu's bottom on screen.
     */
    int getScreenHeight();

    /**
     * 导航栏造成的横向偏移
     */
    int getScreenOffsetX();

    int getMenuHeight();

    LoginResultBean getCurrentUser();

    void setCurrentUser(LoginResultBean userInfo);

    int getCurrentGameId();

    void setCurrentGameId(int gameId);

    /**
     * 菜单项(16, 32, 48, 64, 80, 96)是否可见
     */
    boolean getMenuVisible(int tag);

    void setMenuVisible(int tag, boolean isShown);

    /**
     * 设置菜单项的提示状态并刷新已打开的菜单
     */
    void changeMenuStatus(int tag, boolean isShown);

    boolean getMenuStatus(int tag);

    int getMenuTipNumber(int tag);

    void setMenuTipNumber(int tag, int number);

    void notifyMenuItemChanged(int tag, boolean isShow, boolean isUpdate);

    /**
     * 按菜单项刷新悬浮图标红点
     */
    void refreshStatus();

    void setRedPoint(boolean isShowRedPoint);

    boolean isShowRedPoint();

    void updateGuideView(boolean isUpdate);

    void loadNormalIcon();

    /**
     * 按状态码(10002, 10017, 10024 ...)改变悬浮图标状态
     */
    void changeFloatViewState(boolean isShowHint, int floatViewGravity);

    /**
     * 菜单样式: 1 在菜单内处理点击, 其他打开内嵌页面
     */
    int getViewType();

    void setViewType(int viewType);

    IFloatViewClickListener getFloatViewClickListener();

    IFloatViewTouchListener getFloatViewTouchListener();

    /**
     * May be null; BaseMenu reads the extension menu view only when it is not.
     */
    IExtensionComponent getSDKExtComponent();

    void setSDKExtComponent(IExtensionComponent component);

    void setOpenMenuListener(IMenu.OnMenuOpenListener listener);

    void setActionListener(IActionListener actionListener);

    /**
     * 菜单的额外信息(floatWinInfo, is_show_userid)
     */
    void setExtension(Bundle bundle);
}
