/*
 * Shows a welcome-back dialog that hides the title bar's left button and routes the login,
 * register, guest and optional close views to a single click handler. Login, register and guest
 * choices go to the listener given to setLoginClickListener, and the dialog passes itself to that
 * listener. A static field holds the most recently built dialog. getInstance creates a dialog only
 * when that field is empty. Close and guest close the dialog only while that field is non-null.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvora.game.sdk.base.IActionContainer;

public class YJWelcomeDialog extends YJBaseDialog implements View.OnClickListener{

    /**
     * Every constructor call overwrites this field, so it refers to the last dialog built, which
     * need not be the one getInstance created.
     */
    private static YJWelcomeDialog instance;
    private OnLoginClickListener loginClickListener;

    private View btnLogin;
    private View btnRegister;
    private View viewGuestLogin;
    private View btnClose;

    /**
     * When a dialog is already stored, that dialog is returned and the passed context is ignored.
     */
    public static YJWelcomeDialog getInstance(Context context) {
        if (instance == null) {
            instance = new YJWelcomeDialog(context);
        }
        return instance;
    }

    public YJWelcomeDialog(@NonNull Context context) {
        super(context);
        instance = this;
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setLoginClickListener(OnLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().welcomeLayout());
    }

    @Override
    protected void setupView(View contentView) {
        // The layout must contain the base dialog's left button id, since the result is used
        // without a null check.
        View leftButton = contentView.findViewById(getLeftButtonId());
        leftButton.setVisibility(View.GONE);

        setTitleText(loadString("yj_welcome_comeback_text"));

        btnLogin = contentView.findViewById(loadId("yj_btn_login"));
        btnLogin.setOnClickListener(this);

        btnRegister = contentView.findViewById(loadId("yj_btn_register"));
        btnRegister.setOnClickListener(this);

        viewGuestLogin = contentView.findViewById(loadId("yj_layout_guest"));
        viewGuestLogin.setOnClickListener(this);

        // getCloseButton can return null, so the close listener is attached only when a view
        // exists.
        btnClose = getCloseButton(contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the stored fields, so clicks from any other view
        // are ignored.
        if (v == btnClose) {
            if (instance != null) {
                this.close();
            }
        } else if (v == btnLogin) {
            // Without a listener, the login and register clicks do nothing and the dialog stays
            // open.
            if (loginClickListener != null) {
                loginClickListener.onClickLogin(this);
            }
        } else if (v == btnRegister) {
            if (loginClickListener != null) {
                loginClickListener.onClickRegister(this);
            }
        } else if (v == viewGuestLogin) {
            // The guest path closes the dialog as the close button does, before notifying the
            // listener.
            if (instance != null) {
                this.close();
            }
            if (loginClickListener != null) {
                loginClickListener.onClickGuest(this);
            }
        }
    }

    public interface OnLoginClickListener {

        /**
         * Receives the dialog itself, so the listener can act on it through IActionContainer.
         */
        void onClickLogin(IActionContainer listener);

        void onClickRegister(IActionContainer listener);

        /**
         * This dialog's click handler never calls this method.
         */
        void onClickPhoneLogin(IActionContainer listener);

        void onClickGuest(IActionContainer listener);
    }
}
