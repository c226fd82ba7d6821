/*
 * Opens and closes the floating-icon menu on each icon tap. A tap closes the open menu; otherwise
 * it builds a new YJMenu with this object as its dismiss listener. The menu is shown centred in
 * mode 101 or beside the icon otherwise, and beside the icon it is auto-closed after 8 seconds
 * through the handler. Open and close are reported to the handler as messages 10020 and 10025.
 * mCurrentMenu and mIsMenuShowing hold the state that each method checks.
 */
package com.selvora.mobile.floatView.listener;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.YJMenu;
import com.selvora.theme.YJThemeFactory;

/**
 * 悬浮图标点击: 在图标旁打开菜单, 再次点击或超时关闭
 */
public class YJFloatMenuOnClickListener implements IFloatViewClickListener, IMenu.OnMenuDismissListener {

    /**
     * 弹出菜单无操作时自动关闭的时间
     */
    private static final long AUTO_DISMISS_DELAY = 8000;

    private final Activity mActivity;

    private final Handler mHandler;

    private final IFloatView mFloatView;

    private final View mParentView;

    /**
     * The last menu built. It stays set after the menu closes so onClick can read its reopen
     * countdown, and only destroy clears it.
     */
    private IMenu mCurrentMenu;

    /**
     * True from showMenu until the current menu's dismiss callback; onClick uses it to decide
     * whether a tap closes or opens.
     */
    private boolean mIsMenuShowing;

    private IActionListener mActionListener;

    private IMenu.OnMenuOpenListener mOpenMenuListener;

    private Bundle mExtension;

    /**
     * Passed to each new menu as its template; 0, the default, lets the menu choose its side from
     * the icon position.
     */
    private int mGravity;

    /**
     * Posts the close request as a handler message instead of dismissing directly; cancelTimer
     * removes it from the same handler.
     */
    private final Runnable mAutoDismiss = new Runnable() {
        @Override
        public void run() {
            // 菜单自动关闭
            mHandler.sendEmptyMessage(10026);
        }
    };

    public YJFloatMenuOnClickListener(Activity activity, Handler handler, IFloatView floatView, View parentView) {
        mActivity = activity;
        mHandler = handler;
        mFloatView = floatView;
        mParentView = parentView;
    }

    @Override
    public void onClick(View v) {
        if (mCurrentMenu != null) {
            if (mIsMenuShowing) {
                mCurrentMenu.dismiss();
                return;
            }
            // The tap that closed the menu by touching outside it must not open it again.
            if (mCurrentMenu.getLimitTime() > 0) {
                return;
            }
        }
        showMenu();
    }

    private void showMenu() {
        int showMode = YJThemeFactory.get().getFloatViewMenuMode();
        // A new menu is built on every open, so the theme's current mode and the latest gravity
        // and extras apply each time.
        YJMenu menu = new YJMenu(mActivity, this, mFloatView, showMode, mGravity);
        // Left unset when null so that the menu keeps its own default listener.
        if (mActionListener != null) {
            menu.setActionListener(mActionListener);
        }
        menu.setAutoClose(true);
        menu.setExtra(mExtension);
        // Stored before showing so that this menu's dismiss callback matches mCurrentMenu.
        mCurrentMenu = menu;

        if (showMode == 101) {
            menu.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        } else {
            Point location = getMenuLocation(menu);
            menu.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, location.x, location.y);
            // Only the beside-the-icon mode closes itself after 8000 ms; the centred mode stays
            // open until it is dismissed.
            mHandler.postDelayed(mAutoDismiss, AUTO_DISMISS_DELAY);
        }
        mIsMenuShowing = true;
        // 菜单显示
        mHandler.sendEmptyMessage(10020);

        if (mOpenMenuListener != null) {
            mOpenMenuListener.onMenuOpen(menu);
        }
    }

    /**
     * 菜单紧靠图标, 在图标停靠的一侧展开, 垂直居中于图标
     */
    private Point getMenuLocation(IMenu menu) {
        Point position = mFloatView.getPosition();
        int menuWidth = menu.getMenuWidth();
        int menuHeight = menu.getMenuHeight();
        int iconWidth = mFloatView.getIconWidth();
        int x;
        // Example with the icon at (20, 300), icon 60 by 60, menu 400 by 200 and screen 1080 by
        // 720: 50 is below 540, so x is 80 and y is 300 + 30 - 100 = 230, inside the range 0 to
        // 520. With the icon at x 1000, x becomes 600.
        if (position.x + iconWidth / 2 < mFloatView.getScreenWidth() / 2) {
            x = position.x + iconWidth;
        } else {
            x = position.x - menuWidth;
        }
        int y = position.y + mFloatView.getIconHeight() / 2 - menuHeight / 2;
        // Keeps the whole menu on screen vertically; an icon at y 0 would give -70, which is
        // raised to 0.
        y = Math.max(0, Math.min(y, mFloatView.getScreenHeight() - menuHeight));
        x = Math.max(0, x);
        return new Point(x, y);
    }

    @Override
    public void onMenuDismiss(IMenu menu) {
        // A callback from an older menu must not clear the state of the menu now showing.
        if (menu != mCurrentMenu) {
            return;
        }
        mIsMenuShowing = false;
        // Removing the pending auto-close stops it from firing against a menu opened later.
        cancelTimer();
        // 菜单隐藏
        mHandler.sendEmptyMessage(10025);
    }

    @Override
    public IMenu getCurrentMenu() {
        return mCurrentMenu;
    }

    @Override
    public int getMenuHeight() {
        return mCurrentMenu != null ? mCurrentMenu.getMenuHeight() : 0;
    }

    @Override
    public void menuAutoDismiss() {
        if (mCurrentMenu != null && mIsMenuShowing) {
            mCurrentMenu.dismiss();
        }
    }

    @Override
    public void cancelTimer() {
        mHandler.removeCallbacks(mAutoDismiss);
    }

    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public void setPopToHint(boolean popToHint) {
        // Going to the background without a menu click hides the open menu.
        if (popToHint) {
            menuAutoDismiss();
        }
    }

    @Override
    public void update() {
        if (mCurrentMenu == null || !mIsMenuShowing || mCurrentMenu.getShowMode() == 101) {
            return;
        }
        if (mCurrentMenu instanceof PopupWindow) {
            // The position is computed the same way as on open; update's -1 width and height keep
            // the popup's current size and only move it.
            Point location = getMenuLocation(mCurrentMenu);
            ((PopupWindow) mCurrentMenu).update(location.x, location.y, -1, -1);
        }
    }

    @Override
    public void destroy() {
        // The auto-close is removed first so that no 10026 message is posted after destroy.
        cancelTimer();
        menuAutoDismiss();
        mCurrentMenu = null;
        mIsMenuShowing = false;
    }

    @Override
    public void setActionListener(IActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public void setOpenMenuListener(IMenu.OnMenuOpenListener listener) {
        mOpenMenuListener = listener;
    }

    @Override
    public void setExtension(Bundle bundle) {
        mExtension = bundle;
        // The bundle is kept for menus built later and also passed to the menu that is open now.
        if (mCurrentMenu != null) {
            mCurrentMenu.setExtra(bundle);
        }
    }
}
