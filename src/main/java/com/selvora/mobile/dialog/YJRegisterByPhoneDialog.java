/*
 * Drives phone registration through two requests. The get-code button checks the phone number,
 * locks itself behind a 60-second countdown and asks for a code. Submit then validates the phone,
 * the code and, when the layout has one, the password before sending the registration. Replies
 * return through notifyDataChanged: a failed code request unlocks the button early, and a
 * registration reply is handed on to onRegisterSuccess. The password field feeds the inherited
 * observer, so its tip icon follows the 6 to 18 character rule as the user types.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;

/**
 * 手机注册面板
 * <p>
 * Phone, SMS code and (optional) password. The code request sends 109 and the registration 108;
 * YJLoginByPhoneDialog reuses the form and sends 219/218 instead.
 */
public class YJRegisterByPhoneDialog extends YJBaseRegisterDialog {

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private ImageView ivPasswordTip;
    private TextView btnCode;
    private View btnSubmit;

    /**
     * 60秒倒计时, 结束后恢复获取验证码按钮
     */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, so 59500 ms remaining displays as 59;
            // the format string comes from resources and takes that one number.
            btnCode.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Runs only when the countdown ends by itself. A cancel through updateCodeState or
            // dismiss never reaches here, which is why updateCodeState restores the button on its
            // own.
            btnCode.setEnabled(true);
            btnCode.setText(loadString("yj_get_verification_code_text"));
        }
    };

    public YJRegisterByPhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().registerLayout(REG_PATTERN_BY_PHONE));
    }

    /**
     * The phone, code, get-code and submit views are required; the password field and its tip icon
     * are optional (the phone-login layout has none).
     */
    @Override
    protected void onCreateView(View view) {
        setTitleText(loadString("yj_phone_register_title_text"));
        etPhone = (EditText) view.findViewById(loadId("yj_reg_phone"));
        etCode = (EditText) view.findViewById(loadId("yj_reg_code"));
        etPassword = (EditText) view.findViewById(loadId("yj_reg_password"));
        ivPasswordTip = (ImageView) view.findViewById(loadId("yj_reg_password_tip"));
        btnCode = (TextView) view.findViewById(loadId("yj_reg_get_code"));
        btnSubmit = view.findViewById(loadId("yj_reg_submit"));
        btnCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initInputMap() {
        // Only the password field is registered with the observer, and only when both the field
        // and its tip icon exist in the layout.
        if (etPassword != null && ivPasswordTip != null) {
            addEditText(etPassword, ivPasswordTip);
        }
    }

    @Override
    protected void onTextEmpty(EditText editText) {
        updateState(false, editText);
    }

    @Override
    protected void updateView(EditText editText) {
        int length = editText.getText().length();
        // The range is inclusive: 5 characters is invalid, 6 and 18 are valid, and 19 is invalid.
        // The length is taken from the untrimmed text, the same way submit measures it.
        updateState(length >= 6 && length <= 18, editText);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCode) {
            String phone = etPhone.getText().toString().trim();
            if (!checkPhone(phone)) {
                return;
            }
            // The button is locked and the countdown started before the request is sent, so a
            // second tap while the request is in flight cannot send another.
            updateCodeState(false);
            etCode.requestFocus();
            sendReqVerificationCode(phone);
            return;
        }
        if (v == btnSubmit) {
            submit();
            return;
        }
        super.onClick(v);
    }

    private void submit() {
        // The inherited registration check runs before any field is read, so if it fails no phone
        // or code toast appears.
        if (!checkRegisteredInfo()) {
            return;
        }
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toastShow(getContext(), "验证码不能为空");
            return;
        }
        // Stays null when the layout has no password field, and is then put into the registration
        // bundle as null.
        String password = null;
        if (etPassword != null) {
            // Not trimmed, unlike the phone and code, so spaces count toward the 6 to 18 length.
            password = etPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.toastShow(getContext(), getEmptyPasswordTips());
                return;
            }
            if (password.length() < 6 || password.length() > 18) {
                ToastUtils.toastShow(getContext(), getPasswordShortNumericalTips());
                return;
            }
        }
        sendRegAction(phone, code, password);
    }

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

    /**
     * 请求注册验证码
     */
    protected void sendReqVerificationCode(String phone) {
        Bundle data = new Bundle();
        data.putString("ActionCode.Argument.phone", phone);
        sendAction(109, data);
    }

    /**
     * 提交手机注册
     */
    protected void sendRegAction(String phone, String code, String password) {
        Bundle data = new Bundle();
        data.putString("ActionCode.Argument.phone", phone);
        data.putString("ActionCode.Argument.code", code);
        data.putString("ActionCode.Argument.password", password);
        sendAction(108, data);
    }

    /**
     * reset为true时停止倒计时并恢复按钮, 否则开始倒计时并禁用按钮
     */
    protected void updateCodeState(boolean reset) {
        // The reset branch restores the text itself because a cancelled CountDownTimer never calls
        // onFinish.
        if (reset) {
            timer.cancel();
            btnCode.setEnabled(true);
            btnCode.setText(loadString("yj_get_verification_code_text"));
        } else {
            btnCode.setEnabled(false);
            timer.start();
        }
    }

    @Override
    public void notifyDataChanged(int which, Object data) {
        switch (which) {
            case 109: {
                LoginBaseResultBean result = (LoginBaseResultBean) data;
                // On success the countdown keeps running. Any other reply, including null, unlocks
                // the button at once and shows the server message when there is one.
                if (result != null && result.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                } else {
                    updateCodeState(true);
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.toastShow(getContext(), result.msg);
                    }
                }
            }
                break;
            case 108: {
                RegisterResultBean result = (RegisterResultBean) data;
                // Only a non-success reply with a message is toasted. The result, even when null,
                // is then passed to onRegisterSuccess with two null arguments.
                if (result != null && result.ret != 1 && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.toastShow(getContext(), result.msg);
                }
                onRegisterSuccess(result, null, null);
            }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the countdown after dismissal so that onTick and onFinish no longer update the
        // button.
        timer.cancel();
    }
}
