/*
 * Provides the shared setup and click handling for registration dialogs built on the
 * password-dialog base. setupView is final: it first lets the subclass build its own views through
 * onCreateView, then wires up the shared views. These are the close button, the agreement checkbox
 * and its link, and the optional guest-login, footer and customer-service views, all routed to
 * this class's onClick. Subclasses call checkRegisteredInfo before submitting and
 * onRegisterSuccess with the server result. A setShowFooter call only takes effect if it comes
 * before setupView runs.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.RegisterResultBean;

/**
 * 注册面板基类
 */
public abstract class YJBaseRegisterDialog extends YJBasePasswordDialog implements View.OnClickListener {

    /**
     * Public pattern codes for registration modes; nothing in this class reads them.
     */
    public static final int REG_PATTERN_BY_ACCOUNT = 100;
    public static final int REG_PATTERN_BY_PHONE = 101;
    public static final int REG_AND_LOGIN_PATTERN_BY_PHONE = 102;

    protected TextView tvAgreement;
    protected View btnBack;
    protected CheckBox cbAgreement;

    /**
     * Read once in setupView, so the footer shows unless this was set to false before setup.
     */
    private boolean showFooter = true;
    private View footerView;
    private View viewGuestLogin;
    private View tvCustomer;

    private Context mContext;

    public YJBaseRegisterDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Left empty here: this class keeps no input map and does nothing on empty or changed text;
     * subclasses can override these hooks.
     */
    @Override
    protected void initInputMap() {

    }

    @Override
    protected void onTextEmpty(EditText editText) {

    }

    @Override
    protected final void setupView(View contentView) {
        // Runs first so that the subclass views exist before the shared lookups below.
        onCreateView(contentView);
        // getCloseButton may give null, so the listener is attached only when a button was found.
        btnBack = getCloseButton(contentView, -1);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }

        // The checkbox and agreement text are looked up without null checks, so every subclass
        // layout must contain both; the box starts checked.
        cbAgreement = (CheckBox) contentView.findViewById(loadId("gr_cbox_register_agreement"));
        cbAgreement.setChecked(true);
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking only shows a warning; the box stays unchecked, and
                // checkRegisteredInfo then blocks submission.
                if (!isChecked) {
                    ToastUtils.toastShow(getContext(),"为了您的账户安全，请确保同意平台服务条款！");
                }
            }
        });
        tvAgreement = (TextView) contentView.findViewById(loadId("gr_tv_register_agreement"));
        tvAgreement.setOnClickListener(this);

        // The guest-login, footer and customer views are optional in a layout, so each one is
        // null-checked.
        viewGuestLogin = contentView.findViewById(loadId("yj_tv_register_guest_tip"));
        if (viewGuestLogin != null) {
            viewGuestLogin.setOnClickListener(this);
        }

        footerView = contentView.findViewById(loadId("yj_reg_footer"));
        if (footerView != null) {
            if (showFooter) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }

        tvCustomer = contentView.findViewById(loadId("yj_login_customer"));
        if (tvCustomer != null) {
            tvCustomer.setOnClickListener(this);
        }

        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    @Override
    protected void updateView(EditText editText) {

    }

    protected abstract void onCreateView(View contentView);

    /**
     * Subclasses call this before sending registration data; it returns false with a toast while
     * the agreement box is unchecked.
     */
    protected boolean checkRegisteredInfo() {
        if (!cbAgreement.isChecked()) {
            ToastUtils.toastShow(getContext(), "请勾选平台服务条款");
            return false;
        }
        return true;
    }

    protected void onRegisterSuccess(Object object, String explain, String promptMessage) {
        // The object must be a RegisterResultBean or null; any other type throws
        // ClassCastException. Only ret == 1 shows the success toast and closes this dialog with
        // its parent; otherwise the dialog stays open.
        RegisterResultBean resultBean = (RegisterResultBean) object;
        if (resultBean != null && resultBean.ret == 1) {
            ToastUtils.toastShow(getContext(), loadString("yj_register_success"));
            closeWithParent();
        }
    }

    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity; an optional view that was null never equals the clicked
        // view.
        if (v == btnBack) {
            dismiss();
            return;
        }
        if (v == tvAgreement) {
            sendAction(105, null);
            return;
        }

        if (v == viewGuestLogin) {
            // The dialog and its parent close first, then action 115 is sent with the boolean data
            // argument set to true.
            closeWithParent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("ActionCode.Argument.data", true);
            sendAction(115, bundle);
            return;
        }
        if(v == tvCustomer){
            sendAction(119,null);
            return;
        }
    }
}
