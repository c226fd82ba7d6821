/*
 * Defines the touch handler for dragging the floating icon; it is also told about menu display,
 * icon shrinking, screen changes and the icon's edge-hint state.
 */
package com.selvora.mobile.floatView.listener;

import android.view.View;

/**
 * 悬浮图标拖动
 */
public interface IFloatViewTouchListener extends View.OnTouchListener {

    /**
     * 悬浮图标当前的y坐标
     */
    int getY();

    /**
     * 显示/隐藏贴边提示, 并把状态码(10002, 10017, 10024 ...)交给悬浮图标
     */
    void isFloatHint(boolean isShowHint, int state);

    /**
     * 屏幕或方向改变
     */
    void notifyChange();

    void onDestroy();

    /**
     * 悬浮图标是否已缩小
     */
    void setFloatSmall(boolean isSmall);

    /**
     * 菜单是否正在显示
     */
    void setPopShow(boolean isShow);

    /**
     * 记录悬浮图标的位置
     */
    void setRecodePosition(boolean isRecode, int x, int y);

    /**
     * 缩小计时器已重新启动
     */
    void setStartTimer(boolean isStart);
}
