/*
 * Handles two password flows, chosen by whether an account is passed. With null it changes the
 * current account's password and asks for the old one. Otherwise it resets the given account's
 * password and hides the old-password field. submit validates the fields, disables the confirm
 * button and sends the matching action; notifyDataChanged re-enables the button and closes the
 * dialog on success.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * 修改密码（输入原密码，动作104）或重置密码（找回密码验证后，动作110）
 */
public class YJModifyPwdDialog extends YJBaseDialog implements View.OnClickListener {

    private static final int ACTION_CHANGE_PWD = 104;
    private static final int ACTION_RESET_PWD = 110;

    /**
     * 重置的账号，为null时是修改当前账号的密码
     */
    private final String mAccount;

    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewPwdAgain;
    private View btnConfirm;
    private View btnClose;

    public YJModifyPwdDialog(@NonNull Context context, String account) {
        super(context);
        mAccount = account;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_modify_pwd");
    }

    @Override
    protected void setupView(View contentView) {
        etOldPwd = (EditText) contentView.findViewById(loadId("yj_modify_old_pwd"));
        etNewPwd = (EditText) contentView.findViewById(loadId("yj_modify_new_pwd"));
        etNewPwdAgain = (EditText) contentView.findViewById(loadId("yj_modify_new_pwd_again"));
        TextView tvAccount = (TextView) contentView.findViewById(loadId("yj_modify_account"));
        // The title, the account line and the old-password field all switch on the same null test
        // that submit and notifyDataChanged use.
        if (mAccount == null) {
            setTitleText(loadString("yj_modify_pwd_title_text"));
            tvAccount.setVisibility(View.GONE);
        } else {
            setTitleText(loadString("yj_reset_pwd_title_text"));
            tvAccount.setText("账号：" + mAccount);
            etOldPwd.setVisibility(View.GONE);
        }
        btnConfirm = contentView.findViewById(loadId("yj_modify_confirm"));
        btnConfirm.setOnClickListener(this);
        btnClose = getCloseButton(contentView, -1);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            close();
        } else if (v == btnConfirm) {
            submit();
        }
    }

    private void submit() {
        // All three fields are trimmed, so the length rule counts characters after spaces are
        // removed at both ends: "  abc12  " becomes "abc12", five characters, and is rejected.
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String newPwdAgain = etNewPwdAgain.getText().toString().trim();
        // The old password is checked only in change mode; in reset mode its hidden field is read
        // but never sent.
        if (mAccount == null && TextUtils.isEmpty(oldPwd)) {
            ToastUtils.toastShow(getContext(), "原密码不能为空");
            return;
        }
        // The checks run in order and stop at the first failure, so each tap shows at most one
        // toast.
        if (newPwd.length() < 6 || newPwd.length() > 18) {
            ToastUtils.toastShow(getContext(), "新密码长度为6-18个字符");
            return;
        }
        if (!newPwd.equals(newPwdAgain)) {
            ToastUtils.toastShow(getContext(), "两次输入的密码不一致");
            return;
        }
        // Stays disabled until a reply for 104 or 110 reaches notifyDataChanged, so repeated taps
        // cannot send a second request.
        btnConfirm.setEnabled(false);
        Bundle data = new Bundle();
        data.putString("ActionCode.Argument.password", newPwd);
        if (mAccount == null) {
            data.putString("ActionCode.Argument.oldPassword", oldPwd);
            sendAction(ACTION_CHANGE_PWD, data);
        } else {
            data.putString("ActionCode.Argument.account", mAccount);
            sendAction(ACTION_RESET_PWD, data);
        }
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
        // Replies for other action codes are ignored and leave the button disabled or enabled as
        // it was.
        if (requestCode != ACTION_CHANGE_PWD && requestCode != ACTION_RESET_PWD) {
            return;
        }
        btnConfirm.setEnabled(true);
        LoginBaseResultBean result = (LoginBaseResultBean) data;
        // ret 1 means success. Any other reply, including null, shows the server message if there
        // is one or a generic retry text, and the dialog stays open for another try.
        if (result != null && result.ret == 1) {
            ToastUtils.toastShow(getContext(), requestCode == ACTION_CHANGE_PWD ? "密码修改成功" : "密码重置成功，请使用新密码登录");
            close();
        } else {
            ToastUtils.toastShow(getContext(), result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "提交失败，请重试");
        }
    }
}
