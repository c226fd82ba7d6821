/*
 * Base class for the SDK's dialogs. On first show it inflates the subclass layout and, when layout
 * params are given, centres it in a RelativeLayout. It then sets the window background, animation
 * and full-screen mode, finds the title views, and calls setupView. show() and dismiss() add and
 * remove the dialog in ActionContainerSet under its simple class name, so closeAll can close it.
 * Actions go to the shared listener with the dialog as the container, and resource IDs are looked
 * up by name through ResLoader with the constructor's context.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

/**
 * 所有SDK对话框的基类
 * <p>
 * The content is inflated in onCreate, i.e. on the first show(), not in the constructor:
 * subclasses set their fields after super() and setupView reads them. The title-bar views
 * (yj_title_text, yj_title_left, yj_title_close, yj_title_logo) are optional and are looked up in
 * the content before setupView runs.
 */
public abstract class YJBaseDialog extends Dialog implements IActionContainer {

    /**
     * Holds the constructor's context, used for every ResLoader lookup and for getActivity.
     */
    protected Context mContext;

    /**
     * 接收面板动作的监听器, 默认是共享的监听器集合
     */
    protected IActionListener actionListener;

    /**
     * Set by whoever opens this dialog; closeWithParent closes it too.
     */
    private IActionContainer parentContainer;

    private TextView mTitleView;
    private View mCloseButton;
    private ImageView mLogoView;

    public YJBaseDialog(@NonNull Context context) {
        super(context);
        // Each constructor calls init, so mContext and actionListener are set before any subclass
        // field.
        init(context);
    }

    public YJBaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected YJBaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        actionListener = ActionListenerSet.get();
    }

    /**
     * 内容布局id
     */
    protected abstract int getContentLayoutId();

    /**
     * 绑定内容布局中的控件
     */
    protected abstract void setupView(View contentView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated with no parent, so the layout's root size attributes are dropped;
        // getDefaultLayoutParams provides sizing when it is needed.
        View contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), null);
        ViewGroup.LayoutParams params = getDefaultLayoutParams();
        if (params != null) {
            // The content sits centred in a RelativeLayout root with the given params.
            RelativeLayout root = new RelativeLayout(getContext());
            // Centring only applies to RelativeLayout.LayoutParams; plain ViewGroup.LayoutParams
            // are added without it and sit at the top left.
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            root.addView(contentView, params);
            setContentView(root);
        } else {
            setContentView(contentView);
        }

        Window window = getWindow();
        if (window != null) {
            int background = getBackgroundDrawableId();
            if (background != 0) {
                window.setBackgroundDrawableResource(background);
            } else {
                // A transparent drawable replaces the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            int animations = getWindowAnimationsId();
            if (animations != 0) {
                window.setWindowAnimations(animations);
            }
            // Full-screen mode hides the status bar and stretches the window to the whole screen.
            if (isFullScreen()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        // Each title view is null when the layout lacks it, and the setters below check for that.
        mTitleView = (TextView) contentView.findViewById(loadId("yj_title_text"));
        mCloseButton = contentView.findViewById(loadId("yj_title_close"));
        mLogoView = (ImageView) contentView.findViewById(loadId("yj_title_logo"));

        // Runs last, so subclasses can use setTitleText, showLogo and isShowCloseButton inside it.
        setupView(contentView);
    }

    /**
     * 内容的布局参数, null时内容直接作为对话框的视图
     */
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return null;
    }

    /**
     * 窗口动画样式, 0为默认
     */
    protected int getWindowAnimationsId() {
        return 0;
    }

    /**
     * 窗口背景, 0为透明(由布局自己的背景显示)
     */
    protected int getBackgroundDrawableId() {
        return 0;
    }

    /**
     * 是否全屏显示
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 让对话框保持游戏窗口的系统栏状态, 刘海屏下内容延伸到刘海区
     */
    protected void applyDialogCompat() {
        // Does nothing without a window. The flags are copied once per call, and the cutout mode
        // applies only on API 28 (P) and later.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * 标题栏关闭按钮, 布局中没有时为null
     * <p>
     * The size argument is not applied: the button keeps the size its layout gives it.
     */
    protected View getCloseButton(View root, int widthConst) {
        return root.findViewById(loadId("yj_title_close"));
    }

    /**
     * 是否显示了关闭按钮
     */
    protected boolean isShowCloseButton() {
        // A button that is INVISIBLE or GONE counts as not shown.
        return mCloseButton != null && mCloseButton.getVisibility() == View.VISIBLE;
    }

    /**
     * 标题栏左侧(返回)按钮id
     */
    protected int getLeftButtonId() {
        return loadId("yj_title_left");
    }

    protected void setTitleText(int resId) {
        // A resource ID of 0 is ignored so the layout's own title stays.
        if (mTitleView != null && resId != 0) {
            mTitleView.setText(resId);
        }
    }

    protected void setTitleText(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected void showLogo(boolean show) {
        if (mLogoView != null) {
            mLogoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否隐藏logo, 默认显示
     */
    protected boolean isHideLogo() {
        return false;
    }

    /**
     * 打开客服面板(动作119)
     */
    protected void showCustomerDialog() {
        // Sent with no bundle; the listener receives null data.
        sendAction(119, null);
    }

    protected ITheme getSDKTheme() {
        return YJThemeFactory.get();
    }

    protected int loadLayout(String name) {
        // Each call looks the ID up again by name; there is no caching here.
        return ResLoader.get(mContext).layout(name);
    }

    protected int loadId(String name) {
        return ResLoader.get(mContext).id(name);
    }

    protected int loadString(String name) {
        return ResLoader.get(mContext).string(name);
    }

    protected int loadStyle(String name) {
        return ResLoader.get(mContext).style(name);
    }

    public int loadDrawable(String name) {
        return ResLoader.get(mContext).drawable(name);
    }

    public String getString(String name) {
        return ResLoader.get(mContext).getString(name);
    }

    /**
     * 发送动作, 本对话框作为容器接收结果
     */
    protected void sendAction(int requestCode, Bundle data) {
        if (actionListener != null) {
            // Passing this dialog lets the listener answer through notifyDataChanged or close it.
            actionListener.handleAction(requestCode, this, data);
        }
    }

    /**
     * 打开本对话框的上级容器
     */
    public void setParentContainer(IActionContainer container) {
        this.parentContainer = container;
    }

    protected IActionContainer getParentContainer() {
        return parentContainer;
    }

    /**
     * 关闭本对话框及上级容器
     */
    protected void closeWithParent() {
        // The parent is closed first, then this dialog.
        if (parentContainer != null) {
            parentContainer.close();
        }
        close();
    }

    @Override
    public Activity getActivity() {
        Context context = mContext;
        // Unwraps wrappers such as ContextThemeWrapper until an Activity turns up. An Application
        // context ends on a base that is not a wrapper, so the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
    }

    @Override
    public void close() {
        // Goes through dismiss(), so closing also removes the dialog from ActionContainerSet.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Registered after the window is shown, under the simple class name. Two open dialogs of
        // one class share a key, and the later one holds it.
        ActionContainerSet.get().put(getClass().getSimpleName(), this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removal matches this exact instance, so dismissing an older dialog leaves a newer one of
        // the same class registered.
        ActionContainerSet.get().remove(this);
    }
}
