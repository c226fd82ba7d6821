/*
 * Dialog that shows a newly created account name and password. Values passed to the constructor
 * are stored and written into the layout by setupView on first show. It can only be closed by its
 * confirm button or the title close button.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

/**
 * 游客注册后显示账号和密码
 */
public class YJAccountDialog extends YJBaseDialog implements View.OnClickListener {

    private final String mAccount;
    private final String mPassword;

    public YJAccountDialog(@NonNull Context context, String account, String password) {
        super(context);
        mAccount = account;
        mPassword = password;
    }

    @Override
    protected int getContentLayoutId() {
        // Resolves the layout by name through YJBaseDialog's ResLoader helpers.
        return loadLayout("yj_account");
    }

    @Override
    protected void setupView(View contentView) {
        // Works because the base class finds the title view before it calls setupView.
        setTitleText(loadString("yj_account_title_text"));
        ((TextView) contentView.findViewById(loadId("yj_account_name"))).setText("账号：" + mAccount);
        ((TextView) contentView.findViewById(loadId("yj_account_pwd"))).setText("密码：" + mPassword);
        contentView.findViewById(loadId("yj_account_confirm")).setOnClickListener(this);
        // The -1 size argument has no effect; the button keeps its layout size.
        View closeButton = getCloseButton(contentView, -1);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        // Back and outside taps don't dismiss the dialog, so it stays until a button is pressed.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons call close(), which dismisses the dialog and removes it from
        // ActionContainerSet.
        close();
    }
}
