/*
 * Declares the account SDK's screens on top of IUI: login, welcome, register, account display, tip
 * dialog, bind-phone and real-name pages, a login toast, and float-view control. Callers pass the
 * Activity to show in and listeners that receive the outcome. Several methods take an optional
 * parent IActionContainer, so one page can be opened from another. YJSDKUIImpl implements the
 * dialog methods by building a new dialog or fragment on each call.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.IDismissListener;

import java.util.List;

/**
 * 账号登录SDK的界面：登录、注册、欢迎、账号、实名、绑定手机、悬浮窗
 */
public interface YJSDKUI extends IUI {

    /**
     * 账号登录框
     *
     * @param history   历史账号
     * @param container 上级面板，可为null
     */
    void showLoginDialog(Activity activity, String account, String pwd, boolean isAutoLogin, List<AccountInfo> history,
                         YJLoginDialog.OnClickLoginListener listener, IActionContainer container);

    /**
     * Takes no container, unlike the login and register dialogs. In YJSDKUIImpl the listener is
     * the only setting passed to the welcome dialog.
     */
    void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener listener);

    /**
     * 注册框，pattern：100账号注册，101手机注册，102手机注册并登录
     */
    void showRegisterDialog(Activity activity, int pattern, IActionContainer container);

    /**
     * 游客注册后显示账号密码
     */
    void showAccountDialog(Activity activity, String account, String pwd, DialogInterface.OnDismissListener listener);

    /**
     * 通用提示框
     *
     * @param hideNegative 是否隐藏取消按钮
     * @param footerText   提示下方的小字，可为null
     * @param parent       上级面板，可为null
     */
    void showDialog(Activity activity, String title, String msg, String positiveText,
                    DialogInterface.OnClickListener positiveListener, String negativeText,
                    DialogInterface.OnClickListener negativeListener, boolean hideNegative, String footerText,
                    IActionContainer parent);

    /**
     * 绑定手机，bundle的"IActionContainer.button"为未绑定关闭时回报的按钮
     */
    void showBindPhoneFragment(Activity activity, Bundle bundle, IDismissListener listener);

    /**
     * 实名认证
     *
     * @param buttonId   未认证关闭时回报的按钮
     * @param cancelable 能否点返回键或窗外关闭
     * @param hideClose  是否隐藏关闭按钮
     */
    void showRealNameFragment(Activity activity, int buttonId, boolean cancelable, boolean hideClose,
                              IDismissListener listener, IActionContainer parent);

    /**
     * In YJSDKUIImpl the name is appended to a fixed greeting and shown as a toast.
     */
    void showLoginWelcomeToast(Activity activity, String userName);

    void createFloatView(Activity activity);

    void setFloatViewExtension(Bundle bundle);

    void setFloatViewMenuOpenListener(IMenu.OnMenuOpenListener listener);

    void setFloatViewMenuVisible(int tag, boolean isVisible);

    void updateFloatViewGuide(boolean isShow);
}
