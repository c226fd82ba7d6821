/*
 * Phone-binding dialog. A validated number requests a code, and a 60-second countdown locks the
 * code button meanwhile. Confirm sends the number with the entered code. Results come back through
 * notifyDataChanged: a failed code request ends the countdown early, and a bind result re-enables
 * confirm and closes with BUTTON_POSITIVE on success. Closing any other way reports the buttonId
 * supplied in the arguments.
 */
package com.selvora.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * 绑定手机：获取验证码（动作203），提交绑定（动作202，结果30005）
 */
public class YJBindPhoneFragment extends YJBaseFragment implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private TextView btnGetCode;
    private View btnConfirm;
    private View btnClose;
    private CountDownTimer mTimer;

    @Override
    protected int getThemeStyle() {
        return loadStyle("yj_TipDialog");
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read at view creation so that closing without binding reports the button the caller
        // chose, BUTTON_NEGATIVE by default.
        buttonId = getArguments("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE);
        View contentView = inflater.inflate(loadLayout("yj_bind_phone"), container, false);
        etPhone = (EditText) contentView.findViewById(loadId("yj_bind_phone_number"));
        etCode = (EditText) contentView.findViewById(loadId("yj_bind_phone_code"));
        btnGetCode = (TextView) contentView.findViewById(loadId("yj_bind_phone_get_code"));
        btnGetCode.setOnClickListener(this);
        btnConfirm = contentView.findViewById(loadId("yj_bind_phone_confirm"));
        btnConfirm.setOnClickListener(this);
        btnClose = contentView.findViewById(loadId("yj_title_close"));
        // The layout may have no close button.
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        resetWindowSize();
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
        } else if (v == btnGetCode) {
            String phone = getPhone();
            if (phone == null) {
                return;
            }
            // The countdown starts before the request so repeated taps can't resend; a failed 203
            // result resets it.
            startTimer();
            Bundle data = new Bundle();
            data.putString("ActionCode.Argument.phone", phone);
            sendAction(203, data);
        } else if (v == btnConfirm) {
            String phone = getPhone();
            if (phone == null) {
                return;
            }
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "验证码不能为空");
                return;
            }
            // Stays disabled until the 30005 result arrives, which blocks duplicate submissions.
            btnConfirm.setEnabled(false);
            Bundle data = new Bundle();
            data.putString("ActionCode.Argument.phone", phone);
            data.putString("ActionCode.Argument.code", code);
            sendAction(202, data);
        }
    }

    /**
     * 校验后的手机号，不合法时提示并返回null
     */
    private String getPhone() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(getActivity(), "手机号码不能为空");
            return null;
        }
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.toastShow(getActivity(), "手机号码格式错误");
            return null;
        }
        return phone;
    }

    private void startTimer() {
        btnGetCode.setEnabled(false);
        // 60000 ms in 1000 ms ticks; division truncates, so 45500 ms left shows "45秒后重试".
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText((millisUntilFinished / 1000) + "秒后重试");
            }

            @Override
            public void onFinish() {
                resetCodeButton();
            }
        };
        mTimer.start();
    }

    private void resetCodeButton() {
        // Cancelling first stops a late tick from overwriting the restored label.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        btnGetCode.setEnabled(true);
        btnGetCode.setText("获取验证码");
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
        LoginBaseResultBean result = (LoginBaseResultBean) data;
        // Success means a non-null result with ret 1; an empty server msg falls back to the local
        // text.
        boolean isSuccess = result != null && result.ret == 1;
        String msg = result != null && !TextUtils.isEmpty(result.msg) ? result.msg : null;
        // Request codes other than 203 and 30005 are ignored.
        if (requestCode == 203) {
            if (isSuccess) {
                ToastUtils.toastShow(getActivity(), "验证码已发送");
            } else {
                resetCodeButton();
                ToastUtils.toastShow(getActivity(), msg != null ? msg : "验证码发送失败");
            }
        } else if (requestCode == 30005) {
            btnConfirm.setEnabled(true);
            if (isSuccess) {
                ToastUtils.toastShow(getActivity(), "绑定成功");
                buttonId = DialogInterface.BUTTON_POSITIVE;
                dismiss();
            } else {
                ToastUtils.toastShow(getActivity(), msg != null ? msg : "绑定失败，请重试");
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The countdown is stopped before the base dismissal so no tick touches the view after
        // closing.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDismiss(dialog);
    }
}
