/*
 * Base for menus shown as a dialog fragment. showAtLocation ignores its position arguments and
 * shows the fragment on the stored activity, and getShowMode is fixed at 102. Both dismiss and
 * cancel lead to onMenuClose, which resets limitTime, starts a timer that counts it down and then
 * notifies the dismiss listener. setExtra reads a FloatWinInfoData from the bundle key
 * floatWinInfo and asks the page to refresh.
 */
package com.selvora.mobile.floatView.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJBaseFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 容器菜单基类
 */
public abstract class BaseMenuPageContainer extends YJBaseFragment implements View.OnClickListener, IMenu {

    /**
     * 当前启动浮窗的activity
     */
    protected Activity activity;

    /**
     * 点击返回键或者关闭时的监听器
     */
    private IMenu.OnMenuDismissListener dismissListener;

    /**
     * 控制FloatView
     */
    protected IFloatView floatView;

    /**
     * 额外信息，用于显示Menu
     */
    protected FloatWinInfoData floatWinInfo;

    /**
     * Counts limitTime down after a close; a new timer replaces it on each close, and
     * cancelTimerLimit stops it.
     */
    private Timer mTimerLimit;

    /**
     * Set to 3 on each close and then lowered every 100 ms by mTimerLimit; setLimitTime can
     * overwrite it at any time.
     */
    private int limitTime = 0;

    @Override
    public void cancelTimerLimit() {
        // Needed for the first close, when no timer exists yet; after cancel the field still
        // points at the stopped timer until onMenuClose replaces it.
        if (mTimerLimit != null) {
            mTimerLimit.cancel();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onMenuClose();
    }

    @Override
    public int getLimitTime() {
        return limitTime;
    }

    /**
     * 获取一个菜单一页最多显示几个按钮，默认每页最多三个按钮
     */
    protected int getMaxItemPage() {
        return 3;
    }

    @Override
    public int getMenuHeight() {
        return 0;
    }

    @Override
    public int getMenuWidth() {
        return 0;
    }

    /**
     * Final, so no subclass can report a different mode.
     */
    @Override
    public final int getShowMode() {
        return 102;
    }

    protected final FloatWinInfoData.WxConfig getWxConfig() {
        // Returns null when floatWinInfo or its wxConfig is missing, so callers must check the
        // result.
        return (floatWinInfo != null && floatWinInfo.wxConfig != null) ? floatWinInfo.wxConfig : null;
    }

    @Override
    public boolean isClickMenu() {
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onMenuClose();
    }

    /**
     * 菜单关闭
     */
    protected void onMenuClose() {
        // Starts at 3 and loses 1 every 100 ms, with the first tick at once: 2 immediately, 1 at
        // 100 ms, 0 at 200 ms, then negative. The previous close's timer is cancelled first.
        limitTime = 3;
        cancelTimerLimit();
        // The task runs on the timer's own thread, first at once and then every 100 ms, until
        // cancelled.
        mTimerLimit = new Timer();
        mTimerLimit.schedule(new TimerTask() {
            @Override
            public void run() {
                limitTime--;
            }
        }, 0, 100);
        // The listener is called after the countdown has started, so a getLimitTime call inside
        // the callback may see 3 or 2, depending on whether the first tick has run yet.
        if (dismissListener != null) {
            dismissListener.onMenuDismiss(this);
        }
    }

    @Override
    public void onStart() {
        // resetWindowSize runs on every start, not only the first.
        super.onStart();
        resetWindowSize();
    }

    @Override
    public void resetClickMenu() {

    }

    /**
     * 绑定当前活动
     */
    public void setActivity(Activity a) {
        activity = a;
    }

    @Override
    public void setAutoClose(boolean autoClose) {
    }

    @Override
    public void setClippingEnabled(boolean enabled) {

    }

    @Override
    public void setContentWidth(int width) {

    }

    /**
     * 设置菜单关闭监听器
     */
    public void setDismissListener(IMenu.OnMenuDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void setExtra(Bundle bundle) {
        // The bundle is kept as the fragment's arguments and also parsed; a null bundle clears
        // floatWinInfo.
        setArguments(bundle);
        // The value stored under floatWinInfo must be a FloatWinInfoData, or the cast throws
        // ClassCastException.
        floatWinInfo = bundle == null ? null : (FloatWinInfoData) bundle.getSerializable("floatWinInfo");
        // refreshView runs at once, whether or not the menu is showing.
        refreshView();
    }

    public void setFloatView(IFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    @Override
    public void setMenuAnim(int animId) {

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Without a stored activity the call only logs a warning and shows nothing.
        if (activity == null) {
            Log.w("current activity is null");
            return;
        }
        show(activity);
    }
}
