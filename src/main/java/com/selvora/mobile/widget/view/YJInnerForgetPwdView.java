/*
 * Runs a two-step password recovery form inside the shared scroll frame: the user enters an
 * account, a phone number and a verification code. The phone button sends action 208 to request a
 * code, and the confirm button sends action 209 to check it. The results come back through
 * notifyDataChanged under the same keys. The account typed at the most recent click is kept in
 * userAccount so the 209 success branch can pass it on with action 106 before the view closes and
 * navigates back.
 */
package com.selvora.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * Serves as the click listener for both the phone button and the confirm button, and tells them
 * apart by comparing the view reference.
 */
public class YJInnerForgetPwdView extends YJBaseInnerView implements OnClickListener {
    private View mFrameView;
    private ScrollView mScrollView;
    private TextView mTitleLeftButton;
    private TextView mTitleTextView;
    private EditText mAccountEdit;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private Button mConfirmBtn;
    private Button mPhoneBtn;
    private Dialog mProgressdialog = null;
    private boolean isChanging = false;
    /**
     * Overwritten on every click, even when validation then fails, so it always holds the account
     * text from the latest click.
     */
    private String userAccount;

    public YJInnerForgetPwdView(Context context) {
        super(context);
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
        View contentView = inflater.inflate(loadLayout("yj_forgetpwd_layout"), null);
        mScrollView = mFrameView.findViewById(loadId("gr_frame_scroll"));
        // Clearing the frame's scroll view first leaves the inflated form as its only child.
        mScrollView.removeAllViews();
        mScrollView.addView(contentView);
        return mFrameView;
    }


    @Override
    protected void initChildView(View contentView) {
        // Only the left title button stays visible, and it navigates back through the shared view
        // operator.
        contentView.findViewById(loadId("gr_title_bar_button_right")).setVisibility(View.GONE);
        mTitleLeftButton = contentView.findViewById(loadId("gr_title_bar_button_left"));
        mTitleLeftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                YJInnerViewOperator.getInstance().back(getContext());
            }
        });

        mTitleTextView = contentView.findViewById(loadId("gr_title_bar_title"));
        mTitleTextView.setText("忘记密码");

        mAccountEdit = contentView.findViewById(loadId("gr_forgetpwd_account_edit"));
        mPhoneEdit = contentView.findViewById(loadId("gr_forgetpwd_phone_edit"));
        mCodeEdit = contentView.findViewById(loadId("gr_forgetpwd_code_edit"));
        mConfirmBtn = contentView.findViewById(loadId("gr_forgetpwd_code_btn"));
        mPhoneBtn = contentView.findViewById(loadId("gr_forgetpwd_phone_btn"));

        mPhoneBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
    }


    @Override
    public void notifyDataChanged(int key, Object obj) {
        // The cast runs before the key is checked, so obj must be a LoginBaseResultBean or null
        // for every key; a null passes the cast, and each branch tests for it.
        LoginBaseResultBean  baseResultBean= (LoginBaseResultBean) obj;
        switch (key) {
            // verification code request result
            case 208:
                    // A result counts as success only when ret is 1; any other value, or a null
                    // bean, restores the phone button's enabled state and label.
                    if (baseResultBean != null && baseResultBean.ret == 1){
                        ToastUtils.toastShow(getContext(),"验证码已发送");
                    } else {
                        mPhoneBtn.setEnabled(true);
                        mPhoneBtn.setText("获取验证码");
                    }
                break;

            // verification code check result
            case 209:
                if (baseResultBean != null && baseResultBean.ret == 1){
                    ToastUtils.toastShow(getContext(),"验证成功");

                    // On success the account from the last click goes out with action 106, the
                    // parent container is closed if there is one, and a simulated left-button
                    // click then calls back().
                    Bundle data = new Bundle();
                    data.putString("ActionCode.Argument.account", userAccount);
                    sendAction(106, data);
                    if (getParentContainer() != null)
                    getParentContainer().close();
                    mTitleLeftButton.performClick();
                }
                break;
        }
    }

    @Override
    protected void resume(boolean justChangeRes, int type) {

    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, whichever button fired.
        String phoneNum = mPhoneEdit.getText().toString().trim();
        String verifyCode = mCodeEdit.getText().toString().trim();
        userAccount = mAccountEdit.getText().toString().trim();

        // The code is checked before the account, and the phone number is not checked at all, so
        // an empty phone string can be sent with 209.
        if(v==mConfirmBtn){
            if(TextUtils.isEmpty(verifyCode)){
                ToastUtils.toastShow(getContext(), "验证码不能为空");
            } else if (TextUtils.isEmpty(userAccount)){
                ToastUtils.toastShow(getContext(), "用户名不能为空");
            } else {
                Bundle data = new Bundle();
                data.putString("ActionCode.Argument.account", userAccount);
                data.putString("ActionCode.Argument.phone", phoneNum);
                data.putString("ActionCode.Argument.code", verifyCode);
                sendAction(209,data);
            }
        }

        // The account is checked before the phone number, and only when both are non-empty does
        // action 208 go out.
        if(v==mPhoneBtn){
            if (TextUtils.isEmpty(userAccount)){
            ToastUtils.toastShow(getContext(), "用户名不能为空");
        }  else if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.toastShow(getContext(), "手机号码");
        }  else {
            Bundle data = new Bundle();
            data.putString("ActionCode.Argument.account", userAccount);
            data.putString("ActionCode.Argument.phone", phoneNum);
            sendAction(208, data);
        }

        }
    }


    @Override
    protected void pause() {
        super.pause();

    }
}
