/*
 * Base for SDK dialog pages. It applies a subclass's theme, builds the view through
 * getContentView, and forwards page actions to an IActionListener with the page itself as the
 * container. Results come back to that container through notifyDataChanged. show(Activity) refuses
 * to open without a live activity, or for a page that disallows access while nobody is logged in.
 * onDismiss undoes the ActionContainerSet registration before reporting buttonId. Named resources
 * are resolved through ResLoader against the attached activity, or the SDK main activity when
 * there is none.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

/**
 * SDK页面(DialogFragment)的基类
 * <p>
 * Shown on its own with show(Activity), which registers it in ActionContainerSet under its simple
 * class name, or placed into a container with a FragmentTransaction. On dismiss the
 * IDismissListener receives buttonId, the button that closed the dialog (BUTTON_NEGATIVE unless a
 * subclass set another before dismissing).
 */
public abstract class YJBaseFragment extends DialogFragment implements IActionContainer {

    /**
     * 接收页面动作的监听器, 默认是共享的监听器集合
     */
    protected IActionListener actionListener = ActionListenerSet.get();

    /**
     * 关闭对话框的按钮
     */
    protected int buttonId = DialogInterface.BUTTON_NEGATIVE;

    /**
     * Stored only for subclasses to read through getParentContainer.
     */
    private IActionContainer parentContainer;

    private IDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the style is set before the dialog is built; 0 leaves the choice to
        // DialogFragment's default.
        setStyle(DialogFragment.STYLE_NORMAL, getThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getContentView(inflater, container, savedInstanceState);
    }

    /**
     * 创建内容布局
     */
    protected abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 对话框主题样式, 0为默认
     */
    protected int getThemeStyle() {
        return 0;
    }

    /**
     * 是否允许未登录时打开, 不允许时show(Activity)在未登录时不显示
     */
    public boolean allowAccess() {
        return true;
    }

    /**
     * 在活动中以对话框显示
     */
    public void show(Activity activity) {
        // A finishing activity is skipped so nothing is committed to a fragment manager that is
        // going away.
        if (activity == null || activity.isFinishing()) {
            Log.w("show " + getClass().getSimpleName() + ": no activity");
            return;
        }
        if (!allowAccess() && !YJState.get().isLogged()) {
            Log.w("show " + getClass().getSimpleName() + ": not logged in");
            return;
        }
        show(activity.getFragmentManager(), getClass().getSimpleName());
        ActionContainerSet.get().put(getClass().getSimpleName(), this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including close() and a subclass's own dismiss, so a closed
        // page does not stay registered.
        ActionContainerSet.get().remove(this);
        if (dismissListener != null) {
            // Subclasses set buttonId to BUTTON_POSITIVE before dismissing on success, so the
            // listener can tell completion from a plain close.
            dismissListener.onDismiss(dialog, buttonId);
        }
    }

    /**
     * 关闭时带上按钮id回调
     */
    public void setDismissListener(IDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 对话框铺满屏幕, 由布局决定可见大小, 并保持游戏窗口的系统栏状态
     */
    protected void resetWindowSize() {
        // Only works once the dialog exists, which is why subclasses call it from onStart.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            // Copies the game window's system UI flags so that bars hidden by a fullscreen game
            // stay hidden while the dialog is up.
            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    /**
     * 列表为空时显示"暂无数据"
     */
    protected void addEmptyView(ListView listView) {
        // The empty view is inserted right after the list in the same parent, starts GONE, and
        // copies the list's width and height; ListView shows it when the adapter is empty. A list
        // without a parent gets nothing.
        ViewGroup parent = (ViewGroup) listView.getParent();
        if (parent == null) {
            return;
        }
        TextView emptyView = new TextView(listView.getContext());
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        parent.addView(emptyView, parent.indexOfChild(listView) + 1, lp == null
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(lp.width, lp.height));
        listView.setEmptyView(emptyView);
    }

    public void setActionListener(IActionListener listener) {
        this.actionListener = listener;
    }

    public void setParentContainer(IActionContainer container) {
        this.parentContainer = container;
    }

    protected IActionContainer getParentContainer() {
        return parentContainer;
    }

    /**
     * 发送动作, 本页面作为容器接收结果
     */
    protected void sendAction(int requestCode, Bundle data) {
        if (actionListener != null) {
            // The listener receives this page as the container that later results are delivered
            // to; with a null listener the action is dropped.
            actionListener.handleAction(requestCode, this, data);
        }
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
    }

    /**
     * 关闭页面(经过dismiss, 子类的关闭处理也会执行)
     */
    @Override
    public void close() {
        // Pages not attached to an activity are left alone.
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * 取参数, 没有时返回默认值
     */
    @SuppressWarnings("unchecked")
    protected <T> T getArguments(String key, T defaultValue) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(key)) {
            return defaultValue;
        }
        // The result type follows defaultValue, so getArguments("hide_close", false) yields a
        // Boolean. A stored value of another type fails at the caller's assignment, and a key
        // stored with null returns null, not the default.
        return (T) args.get(key);
    }

    /**
     * 当前用户(悬浮窗所显示的用户)
     */
    protected LoginResultBean getUserArgument() {
        IFloatView floatView = getSDKTheme().getFloatView();
        // Both helpers fall back, to null and 0, when the theme has no float view.
        return floatView == null ? null : floatView.getCurrentUser();
    }

    /**
     * 悬浮窗的页面类型, 1为在菜单内显示
     */
    protected int getGameViewType() {
        IFloatView floatView = getSDKTheme().getFloatView();
        return floatView == null ? 0 : floatView.getViewType();
    }

    protected ITheme getSDKTheme() {
        return YJThemeFactory.get();
    }

    private Context getResContext() {
        Activity activity = getActivity();
        // Falling back to the main activity lets resource lookups work before attach and after
        // detach.
        return activity != null ? activity : YJState.get().getMainActivity();
    }

    protected int loadLayout(String name) {
        return ResLoader.get(getResContext()).layout(name);
    }

    protected int loadId(String name) {
        return ResLoader.get(getResContext()).id(name);
    }

    protected int loadStyle(String name) {
        return ResLoader.get(getResContext()).style(name);
    }

    protected int loadColor(String name) {
        return ResLoader.get(getResContext()).color(name);
    }

    protected int loadDrawable(String name) {
        return ResLoader.get(getResContext()).drawable(name);
    }

    public String getString(String name) {
        return ResLoader.get(getResContext()).getString(name);
    }
}
