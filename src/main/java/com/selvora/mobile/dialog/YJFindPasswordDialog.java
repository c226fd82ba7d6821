/*
 * Recovers a password through a phone number in two steps: request an SMS code, then submit the
 * phone with the code. Requesting a code validates the phone, starts a 60-second countdown on a
 * disabled code button, and sends action 216. A failed 216 reply cancels the countdown and
 * restores the button. Confirm validates the phone and code and sends action 209. A successful 209
 * reply sends action 114 with the phone and closes the dialog. dismiss also cancels the countdown
 * so it stops updating the button.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * 找回密码面板
 */
public class YJFindPasswordDialog extends YJBaseDialog implements View.OnClickListener {

    private TextView btnCode;
    private EditText etPhone;
    private EditText etCode;
    private Button btnConfirm;
    private ImageView btnBack;

    private View viewCustomer;

    /**
     * Runs 60000 ms with a tick each 1000 ms. Each tick shows the whole seconds left through
     * integer division, for example 42500 ms shows 42. When it finishes, the button is enabled and
     * its label restored.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnCode.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            btnCode.setEnabled(true);
            btnCode.setText(loadString("yj_get_verification_code_text"));
        }
    };

    public YJFindPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().findPwdLayout());
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(loadString("yj_title_find_pwd_text"));
        viewCustomer = contentView.findViewById(loadId("gr_online_service_forgetpwd"));
        etPhone = (EditText) contentView.findViewById(loadId("gr_forgetpwd_phone_dialog"));
        etCode = (EditText) contentView.findViewById(loadId("gr_code_forgetpwd_dialog"));
        btnBack = (ImageView) contentView.findViewById(getLeftButtonId());
        btnCode = (TextView) contentView.findViewById(loadId("gr_getcode_forgetpwd_dialog"));
        btnConfirm = (Button) contentView.findViewById(loadId("gr_account_forgetpwd_log_dialog"));
        viewCustomer.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    @Override
    public void notifyDataChanged(int actionCode, Object object) {
        // The cast happens before the switch for every action code, so a non-null object of
        // another type throws even for codes this dialog ignores.
        LoginBaseResultBean resultBean = (LoginBaseResultBean) object;
        switch (actionCode) {
            case 216:
                if (resultBean != null && resultBean.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                } else {
                    // Cancelling stops onFinish from running, so the button is re-enabled and
                    // relabelled here to allow a new request at once.
                    timer.cancel();
                    btnCode.setEnabled(true);
                    btnCode.setText(loadString("yj_get_verification_code_text"));
                }
                break;
            case 209:
                // A failed verification gets no handling here and the dialog stays open.
                if (resultBean != null && resultBean.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证成功");
                    Bundle bundle = new Bundle();
                    // The phone is read from the field when the reply arrives, not taken from the
                    // request.
                    bundle.putString("ActionCode.Argument.phone", etPhone.getText().toString().trim());
                    sendAction(114, bundle);
                    close();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == viewCustomer) {
            showCustomerDialog();
            return;
        }
        if (v == btnBack) {
            dismiss();
            return;
        }

        // Read and trimmed once for both the code and the confirm branches.
        String phone = etPhone.getText().toString().trim();

        if (v == btnCode) {
            if (!checkPhone(phone))
                return;

            // The countdown starts and the button is disabled before the request is sent; a failed
            // 216 reply undoes both.
            timer.start();
            btnCode.setEnabled(false);
            // Focus moves to the code field so the user can type the SMS code next.
            etCode.setFocusableInTouchMode(true);
            etCode.requestFocus();
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.phone", phone);
            sendAction(216, bundle);
        }

        if (v == btnConfirm) {
            String code = etCode.getText().toString().trim();
            if (!checkPhone(phone))
                return;
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getContext(), "验证码不能为空");
                return;
            }
            //phone, smsCode
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.phone", phone);
            bundle.putString("ActionCode.Argument.code", code);
            sendAction(209, bundle);

        }
    }


    /**
     * Checks for empty input first, then the format through StringUtils.isPhone, with a separate
     * toast for each failure.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(getContext(), "手机号码不能为空");
            return false;
        }
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.toastShow(getContext(), "手机号码格式错误");
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            timer.cancel();
        }
    }
}
