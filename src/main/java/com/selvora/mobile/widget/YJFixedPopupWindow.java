/*
 * A PopupWindow subclass that adds no behaviour of its own.
 */
package com.selvora.mobile.widget;

import android.widget.PopupWindow;

/**
 * 悬浮图标使用的PopupWindow
 */
public class YJFixedPopupWindow extends PopupWindow {

    public YJFixedPopupWindow() {
        super();
    }
}
