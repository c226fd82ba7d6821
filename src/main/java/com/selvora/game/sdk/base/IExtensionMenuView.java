/*
 * Hooks by which an extension adds to the floating window and its menu: binding its views into the
 * menu layout, contributing menu items keyed by menu code, merging its red-dot state, swapping
 * icons, reacting to clicks through an IActionContainer, and adding float-view extras. The boolean
 * results tell the caller whether the extension took over that step.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;

import java.util.List;
import java.util.Map;

/**
 * 扩展组件对悬浮窗及其菜单的扩展
 */
public interface IExtensionMenuView {

    /**
     * 在菜单布局中绑定扩展的View
     */
    void setupMenuView(View root, View.OnClickListener onClickListener);

    /**
     * 菜单排版完成
     *
     * @param columns 列数
     * @param rows    行数
     */
    void onDrawnMenuLayout(int columns, int rows);

    /**
     * Receives the float view so the extension can set which of its items start visible.
     */
    void initMenuVisible(IFloatView menuView);

    /**
     * 合并扩展的红点状态
     *
     * @return 新的红点状态
     */
    boolean changeFloatViewTip(IUI sdkUI, boolean showTip);

    /**
     * 添加点击后不自动改变状态的菜单项
     */
    void addNotAutoChangeStatusItems(List<Integer> ids);

    /**
     * 把扩展的菜单项放入菜单项表(菜单码 -> View)
     */
    void putMenuItem(IMenu menu, Map<Integer, View> menuItemDefaultMap);

    IMenu.OnMenuOpenListener getFloatViewMenuOpenListener();

    /**
     * 替换悬浮图标
     *
     * @return true: 已处理
     */
    boolean onFloatViewIconChanged(int menuItemId, int resourceId);

    void disposeMenuItems(IFloatView floatView, IMenu menuView);

    void onLoadedFloatView(Activity activity, View floatView);

    void onMenuViewClick(View clickView, IActionContainer actionContainer);

    /**
     * 向悬浮窗参数中添加数据, 可返回新的Bundle
     */
    Bundle putFloatViewExtra(Bundle bundle);
}
