/*
 * Defines a theme as a set of lookups: layout names as strings, progress-box resource ids as ints,
 * the float view and its menu mode, and optional UI and action-listener overrides. A parent theme
 * can be attached through setParentTheme.
 */
package com.selvora.theme;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.floatView.IFloatView;

/**
 * 界面主题：各界面布局名、进度样式、悬浮窗及菜单模式
 */
public interface ITheme {

    String getThemeName();

    void setParentTheme(ITheme parentTheme);

    /**
     * 主题自带的界面，null表示使用默认界面
     */
    IUI getThemeUI();

    /**
     * 主题自带的动作监听器，null表示使用默认监听器
     */
    IActionListener getActionListener(ISDK sdk);

    IFloatView getFloatView();

    /**
     * 菜单模式：101弹窗菜单，102页面容器，其它为左右弹出菜单
     */
    int getFloatViewMenuMode();

    String floatViewMenu(int direction);

    String loginLayout();

    String loginHistoryAccountItemLayout();

    String welcomeLayout();

    /**
     * The type selects one of several register layouts; ThemeController appends it to the layout
     * name.
     */
    String registerLayout(int type);

    String findPwdLayout();

    String forgetPwdLayout();

    String bindAccountLayout();

    String findPwdAccountItemLayout();

    String customerServiceLayout();

    String payLayout(String channel);

    String onlineServiceLayout();

    String agreementLayout();

    String tipLayout();

    String getPersonCenterHomeLayout();

    String getPersonCenterGiftLayout();

    String homeLayout();

    String gzhLayout();

    int getProgressLayout();

    int getProgressIcon();

    int getProgressBackground();

    int getProgressTextColor();

    /**
     * 进度框大小{宽, 高}，null为自适应
     */
    int[] getProgressSize();

    /**
     * 进度图标动画（animator），0为默认旋转
     */
    int getProgressAnim();
}
