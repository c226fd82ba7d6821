/*
 * Recovers a password using an account name together with a phone number. Requesting a code checks
 * that the account is 6 to 20 characters and the phone is valid. It then starts a 60-second
 * countdown on a disabled code button and sends action 208 with both values. A failed 208 reply
 * cancels the countdown and restores the button. Confirm repeats the checks, requires a code and
 * sends action 209. A successful 209 reply sends action 106 with the account from the last click
 * and closes the dialog. The userAccount field is what links the click handler to that reply.
 * dismiss cancels the countdown.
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

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * 忘记密码的面板
 */
public class YJForgetPwdDialog extends YJBaseDialog implements View.OnClickListener {
    private static final String TAG = "YJForgetPwdDialog";
    private TextView mOnlineServiceBtn;
    private EditText mAccountEdit;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private ImageView mBackBtn;
    private TextView mPhoneBtn;
    private Button mConfirmBtn;

    /**
     * Set from the account field on every code or confirm click, even when validation then fails.
     * The 209 reply reads it, so action 106 gets the value from the latest click.
     */
    private String userAccount;


    /**
     * Same countdown as the phone-only dialog: 60 seconds, ticking once per second with whole
     * seconds left, then re-enables the code button.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mPhoneBtn.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mPhoneBtn.setEnabled(true);
            mPhoneBtn.setText(loadString("yj_get_verification_code_text"));
        }
    };

    public YJForgetPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().forgetPwdLayout());
    }

    /**
     * Uses a window animation style loaded by name.
     */
    @Override
    protected int getWindowAnimationsId() {
        return loadStyle("yj_dialogWindowAnim");
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(loadString("yj_title_forget_pwd_text"));
        mOnlineServiceBtn = (TextView) contentView.findViewById(loadId("gr_online_service_forgetpwd"));
        mAccountEdit = (EditText) contentView.findViewById(loadId("gr_forgetpwd_account_dialog"));
        mPhoneEdit = (EditText) contentView.findViewById(loadId("gr_forgetpwd_phone_dialog"));
        mCodeEdit = (EditText) contentView.findViewById(loadId("gr_code_forgetpwd_dialog"));
        mBackBtn = (ImageView) contentView.findViewById(getLeftButtonId());
        mPhoneBtn = (TextView) contentView.findViewById(loadId("gr_getcode_forgetpwd_dialog"));
        mConfirmBtn = (Button) contentView.findViewById(loadId("gr_account_forgetpwd_log_dialog"));
        mOnlineServiceBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mPhoneBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);


        Log.i(TAG, "onCreate");

        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    @Override
    public void notifyDataChanged(int actionCode, Object object) {
        // Cast before the switch, so a non-null object of another type throws for any action code.
        LoginBaseResultBean resultBean = (LoginBaseResultBean) object;
        switch (actionCode) {
            case 208:
                if (resultBean != null && resultBean.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                } else {
                    // Cancelling skips onFinish, so the reset that onFinish would do is done here
                    // by hand.
                    timer.cancel();
                    mPhoneBtn.setEnabled(true);
                    mPhoneBtn.setText(loadString("yj_get_verification_code_text"));
                }
                break;
            case 209:
                // Only ret == 1 moves on to action 106 and closes the dialog; a failure leaves it
                // open with no message from this method.
                if (resultBean != null && resultBean.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证成功");
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionCode.Argument.account", userAccount);
                    sendAction(106, bundle);
                    close();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // These checks are not chained, but a click comes from one view, so at most one branch
        // runs.
        if (v == mOnlineServiceBtn) {
            showCustomerDialog();
        }
        if (v == mBackBtn) {
            dismiss();
        }
        if (v == mPhoneBtn) {
            String phone = mPhoneEdit.getText().toString().trim();
            // Both fields are trimmed; userAccount is kept for the later 209 reply.
            userAccount = mAccountEdit.getText().toString().trim();

            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(getContext(), "账号不能为空");
                return;
            }
            // The code request accepts 6 to 20 characters and formats its message resource with
            // those two bounds, for example 5 or 21 characters are rejected.
            if (userAccount.length() < 6 || userAccount.length() > 20) {
                ToastUtils.toastShow(getContext(), String.format(mContext.getString(loadString("yj_account_must_be_text")), 6,20));
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getContext(), "手机号码不能为空");
                return;
            }
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.toastShow(getContext(), "手机号码格式错误");
                return;
            }
            // The countdown starts and the button is disabled before action 208 is sent; a failed
            // reply undoes both.
            timer.start();
            mPhoneBtn.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.account", userAccount);
            bundle.putString("ActionCode.Argument.phone", phone);
            sendAction(208, bundle);

        }

        if (v == mConfirmBtn) {
            String code = mCodeEdit.getText().toString().trim();
            String phone = mPhoneEdit.getText().toString().trim();
            // The account is re-read here, so a confirm after editing the field uses the new name
            // both in the request and in the later 106 action.
            userAccount = mAccountEdit.getText().toString().trim();

            // Confirm checks account, then phone, then code, and stops at the first failure with
            // its own toast.
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(getContext(), "用户名不能为空");
                return;
            }
            // Confirm accepts 6 to 20 characters after trimming. For example, "abc12" (5) and a
            // 21-character name are both rejected.
            if (userAccount.length() < 6) {
                ToastUtils.toastShow(getContext(), "用户名不能小于6个字符");
                return;
            }
            if (userAccount.length() > 20) {
                ToastUtils.toastShow(getContext(), "用户名不能大于20个字符");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getContext(), "手机号码不能为空");
                return;
            }
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.toastShow(getContext(), "手机号码格式错误");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getContext(), "验证码不能为空");
                return;
            }
            // Sends the account, phone and code together as action 209; the result comes back
            // through notifyDataChanged.
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.account", userAccount);
            bundle.putString("ActionCode.Argument.phone", phone);
            bundle.putString("ActionCode.Argument.code", code);
            sendAction(209, bundle);
        }
    }

    @Override
    public void dismiss() {
        // The countdown is cancelled after the dialog is dismissed so it stops changing the
        // button.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
        }
    }
}
