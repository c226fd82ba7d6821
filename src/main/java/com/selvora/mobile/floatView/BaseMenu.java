/*
 * Base for the floating-icon menu shown as a popup window. The constructor picks the side the menu
 * opens on, builds the matching content view and sets the popup up so that an outside touch closes
 * it. It then calls setupView and afterInit. Items report through sendAction. On dismissal the
 * menu restores the window alpha in mode 101, starts a short countdown that getLimitTime exposes,
 * and then tells the dismiss listener. The size getters measure the content against the screen, so
 * a caller can place the menu before showing it.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionMenuView;
import com.selvora.mobile.widget.FlowRadioGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮菜单基类(弹出窗口)
 */
public abstract class BaseMenu extends PopupWindow implements IMenu, IActionContainer, View.OnClickListener {

    /**
     * 菜单停靠在悬浮图标左侧/右侧, 与悬浮图标的停靠方向一致
     */
    private static final int LOCATION_LEFT = 10013;
    private static final int LOCATION_RIGHT = 10022;

    protected Context context;

    /**
     * Dereferenced in the constructor, so passing null throws NullPointerException before the menu
     * is built.
     */
    protected IFloatView floatView;

    /**
     * 扩展组件的菜单, 没有扩展时为null
     */
    protected IExtensionMenuView extMenuView;

    /**
     * 点击菜单项后自动关闭
     */
    protected boolean isAutoClose;

    /**
     * 点击了菜单项(会离开当前页面)
     */
    protected boolean isClick;

    /**
     * 菜单布局方向, 传给ITheme.floatViewMenu
     */
    protected int locationType;

    /**
     * Fixed mode returned by getShowMode; only the value 101 makes onMenuClose reset the window
     * alpha.
     */
    private final int showType;

    private final IMenu.OnMenuDismissListener dismissListener;

    /**
     * Defaults to the shared listener from ActionListenerSet. setActionListener can replace it,
     * and if it is null, sendAction does nothing.
     */
    private IActionListener actionListener = ActionListenerSet.get();

    private Timer mTimerLimit;

    /**
     * Counts down in 100 ms steps after the menu closes; at 0 the menu may be reopened straight
     * away.
     */
    private int limitTime = 0;

    public BaseMenu(Context context, IMenu.OnMenuDismissListener dismissListener, IFloatView floatView, int showType) {
        this(context, dismissListener, floatView, showType, 0);
    }

    /**
     * @param template 菜单布局方向(10013 左, 10022 右), 0 时按悬浮图标所在的半边屏幕决定
     */
    public BaseMenu(Context context, IMenu.OnMenuDismissListener dismissListener, IFloatView floatView, int showType, int template) {
        super(context);
        this.context = context;
        this.dismissListener = dismissListener;
        this.floatView = floatView;
        this.showType = showType;
        // The layout reads extMenuView, so it is set before the menu view is built.
        if (floatView.getSDKExtComponent() != null) {
            extMenuView = floatView.getSDKExtComponent().getFloatWinMenuView();
        }
        // A non-zero template is used as given; 0 falls back to the half of the screen the icon is
        // on.
        locationType = template != 0 ? template : getIconSide();

        // Only LOCATION_RIGHT selects the right-hand view; any other value, including an
        // unrecognised template, gets the left one.
        setContentView(locationType == LOCATION_RIGHT ? getRightMenuView() : getLeftMenuView());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for touches outside to close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onMenuClose();
            }
        });

        // Both calls run from the superclass constructor, so a subclass's own field initializers
        // have not run yet when they execute.
        setupView();
        afterInit();
    }

    private int getIconSide() {
        Point position = floatView.getPosition();
        // Compares the icon's centre with the screen's centre. With x 100, icon width 60 and
        // screen width 1080, 130 is below 540, so the menu goes left. An icon centred exactly on
        // the middle of the screen goes right.
        return position.x + floatView.getIconWidth() / 2 < floatView.getScreenWidth() / 2 ? LOCATION_LEFT : LOCATION_RIGHT;
    }

    /**
     * 悬浮图标在左侧时的菜单布局
     */
    protected abstract View getLeftMenuView();

    /**
     * 悬浮图标在右侧时的菜单布局
     */
    protected abstract View getRightMenuView();

    /**
     * 绑定菜单项
     */
    protected abstract void setupView();

    /**
     * 菜单创建完成
     */
    protected abstract void afterInit();

    /**
     * 菜单项的位置, 默认没有
     */
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        // Returns a new empty map on each call; subclasses override it to supply item positions.
        return new HashMap<View, FlowRadioGroup.GroupParams>();
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 发送事件
     */
    protected void sendAction(int requestCode, Bundle bundle) {
        if (actionListener != null) {
            actionListener.handleAction(requestCode, this, bundle);
        }
    }

    @Override
    public void onClick(View view) {
        // Sets only the flag that isClickMenu reports; resetClickMenu clears it.
        isClick = true;
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public Activity getActivity() {
        // Null when the menu was built from a non-activity context, in which case
        // setWindowBackgroundAlpha returns without changing anything.
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * 菜单发出的事件(116-119, 304)没有返回结果
     */
    @Override
    public void notifyDataChanged(int requestCode, Object data) {
    }

    /**
     * 设置activity窗口背景透明度
     */
    protected void setWindowBackgroundAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 菜单关闭: 恢复背景, 开始倒计时, 通知监听器
     */
    private void onMenuClose() {
        if (showType == 101) {
            setWindowBackgroundAlpha(1.0F);
        }
        // limitTime drops by one every 100 ms; while it is above 0 a tap on the icon does not
        // reopen the menu that this tap has just closed.
        limitTime = 3;
        // Stops any earlier countdown first so that two timers never decrement the same counter.
        cancelTimerLimit();
        // A java.util.Timer runs its task on its own background thread. Starting from 3, with both
        // delay and period at 100 ms, the count reaches 0 after about 300 ms and the task then
        // cancels itself.
        mTimerLimit = new Timer();
        mTimerLimit.schedule(new TimerTask() {
            @Override
            public void run() {
                limitTime--;
                if (limitTime <= 0) {
                    cancel();
                }
            }
        }, 100, 100);
        if (dismissListener != null) {
            dismissListener.onMenuDismiss(this);
        }
    }

    @Override
    public int getShowMode() {
        return showType;
    }

    @Override
    public boolean isClickMenu() {
        return isClick;
    }

    @Override
    public void resetClickMenu() {
        isClick = false;
    }

    @Override
    public int getMenuHeight() {
        measureContent();
        return getContentView().getMeasuredHeight();
    }

    @Override
    public int getMenuWidth() {
        measureContent();
        return getContentView().getMeasuredWidth();
    }

    private void measureContent() {
        View content = getContentView();
        // AT_MOST with the screen size lets the content wrap but never exceed the screen. The
        // measured values are valid only after this call, which is why both size getters call it
        // every time.
        content.measure(View.MeasureSpec.makeMeasureSpec(floatView.getScreenWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(floatView.getScreenHeight(), View.MeasureSpec.AT_MOST));
    }

    @Override
    public void setContentWidth(int width) {
        setWidth(width);
    }

    @Override
    public void setAutoClose(boolean autoClose) {
        isAutoClose = autoClose;
    }

    @Override
    public void setMenuAnim(int animId) {
        setAnimationStyle(animId);
    }

    @Override
    public int getLimitTime() {
        return limitTime;
    }

    @Override
    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    @Override
    public void cancelTimerLimit() {
        if (mTimerLimit != null) {
            // Cancels the Timer and its pending task; limitTime keeps whatever value it had
            // reached.
            mTimerLimit.cancel();
        }
    }
}
