/*
 * Shows a two-button confirm dialog; the caller supplies the title, message and both button
 * captions. The texts are applied in setupView, and one click handler serves both buttons.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 确认/取消提示框
 * <p>
 * Both buttons dismiss the dialog; confirm then calls the listener set with
 * setConfirmClickListener.
 */
public class YJMessageTipsDialog extends YJBaseDialog implements View.OnClickListener {

    private final String mTitle;
    private final String mMessage;
    private final String mConfirmText;
    private final String mCancelText;

    /**
     * Optional; when it is unset, confirm closes the dialog just as cancel does.
     */
    private View.OnClickListener confirmClickListener;

    private TextView btnConfirm;
    private TextView btnCancel;

    public YJMessageTipsDialog(Activity activity, String title, String msg, String confirm, String cancel) {
        super(activity);
        mTitle = title;
        mMessage = msg;
        mConfirmText = confirm;
        mCancelText = cancel;
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_message_tips");
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(mTitle);
        TextView tvMessage = (TextView) contentView.findViewById(loadId("yj_message_tips_msg"));
        tvMessage.setText(mMessage);
        // Both buttons are kept in fields so that onClick can tell them apart by identity.
        btnConfirm = (TextView) contentView.findViewById(loadId("yj_message_tips_confirm"));
        btnConfirm.setText(mConfirmText);
        btnConfirm.setOnClickListener(this);
        btnCancel = (TextView) contentView.findViewById(loadId("yj_message_tips_cancel"));
        btnCancel.setText(mCancelText);
        btnCancel.setOnClickListener(this);
        applyDialogCompat();
    }

    /**
     * dismiss runs first for either button, so the listener runs with the dialog already closed
     * and receives the clicked view unchanged.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v == btnConfirm && confirmClickListener != null) {
            confirmClickListener.onClick(v);
        }
    }
}
