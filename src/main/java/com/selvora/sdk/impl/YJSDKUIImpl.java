/*
 * Default implementation of the account screens. Each show method builds a new dialog or fragment,
 * passes its arguments through setters and shows it at once, keeping no reference afterwards. The
 * presenter given to the constructor is held by the base class and read back as mPresenter for the
 * SDK config.
 */
package com.selvora.sdk.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJAccountDialog;
import com.selvora.mobile.dialog.YJBaseRegisterDialog;
import com.selvora.mobile.dialog.YJLoginByPhoneDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterByPhoneDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.fragment.YJBindPhoneFragment;
import com.selvora.mobile.fragment.YJRealNameFragment;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.sdk.YJSDKUI;

import java.util.List;

/**
 * 账号登录SDK的默认界面
 */
public class YJSDKUIImpl extends YJDefaultUI implements YJSDKUI {

    /**
     * The presenter goes to YJDefaultUI, whose mPresenter field showLoginDialog reads.
     */
    public YJSDKUIImpl(IPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showLoginDialog(Activity activity, String account, String pwd, boolean isAutoLogin,
                                List<AccountInfo> history, YJLoginDialog.OnClickLoginListener listener,
                                IActionContainer container) {
        YJLoginDialog dialog = new YJLoginDialog(activity);
        dialog.setAccountText(account);
        dialog.setPasswordText(pwd);
        dialog.setAuto(isAutoLogin);
        dialog.setList(history);
        // The config is read on each call, so the register option follows the config in force when
        // the dialog opens.
        dialog.setCanRegister(mPresenter.getSDKConfig().isAllowRegister());
        dialog.setOnClickLogin(listener);
        dialog.setParentContainer(container);
        dialog.show();
    }

    @Override
    public void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener listener) {
        YJWelcomeDialog dialog = new YJWelcomeDialog(activity);
        dialog.setLoginClickListener(listener);
        dialog.show();
    }

    @Override
    public void showRegisterDialog(Activity activity, int pattern, IActionContainer container) {
        // Only REG_AND_LOGIN_PATTERN_BY_PHONE gets the login-by-phone dialog. Every other pattern,
        // including account registration, opens the phone registration dialog. The pattern itself
        // is not passed to the dialog.
        YJRegisterByPhoneDialog dialog = pattern == YJBaseRegisterDialog.REG_AND_LOGIN_PATTERN_BY_PHONE
                ? new YJLoginByPhoneDialog(activity) : new YJRegisterByPhoneDialog(activity);
        dialog.setParentContainer(container);
        dialog.show();
    }

    @Override
    public void showAccountDialog(Activity activity, String account, String pwd,
                                  DialogInterface.OnDismissListener listener) {
        YJAccountDialog dialog = new YJAccountDialog(activity, account, pwd);
        // The caller's dismiss listener lets it continue only after the user closes the dialog
        // that shows the new credentials.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    @Override
    public void showDialog(Activity activity, String title, String msg, String positiveText,
                           DialogInterface.OnClickListener positiveListener, String negativeText,
                           DialogInterface.OnClickListener negativeListener, boolean hideNegative,
                           String footerText, IActionContainer parent) {
        YJTipDialogFragment dialog = new YJTipDialogFragment();
        // Null footer text or null parent are passed on as they are. hideNegative only hides the
        // cancel button; its listener is still set.
        dialog.setDialogArguments(title, msg, positiveText, negativeText, footerText);
        dialog.setPositiveClickListener(positiveListener);
        dialog.setCancelClickListener(negativeListener);
        dialog.hideNegativeButton(hideNegative);
        dialog.setParentContainer(parent);
        dialog.show(activity);
    }

    @Override
    public void showBindPhoneFragment(Activity activity, Bundle bundle, IDismissListener listener) {
        YJBindPhoneFragment fragment = new YJBindPhoneFragment();
        // The bundle becomes the fragment's arguments exactly as given.
        fragment.setArguments(bundle);
        fragment.setDismissListener(listener);
        fragment.show(activity);
    }

    @Override
    public void showRealNameFragment(Activity activity, int buttonId, boolean cancelable, boolean hideClose,
                                     IDismissListener listener, IActionContainer parent) {
        YJRealNameFragment fragment = new YJRealNameFragment();
        // buttonId and hideClose go in as dialog arguments. cancelable is set on the fragment
        // itself, where it governs the back key and outside touches.
        fragment.setDialogArguments(buttonId, hideClose);
        fragment.setCancelable(cancelable);
        fragment.setDismissListener(listener);
        fragment.setParentContainer(parent);
        fragment.show(activity);
    }

    @Override
    public void showLoginWelcomeToast(Activity activity, String userName) {
        // For user name abc the toast reads 欢迎回来，abc.
        showToast(activity, "欢迎回来，" + userName);
    }
}
