/*
 * Real-name dialog. It requires a non-empty name and an 18-character ID number, then disables
 * confirm and sends both to the action listener. Result 30006 re-enables confirm and closes with
 * BUTTON_POSITIVE on ret 1, or shows the server message otherwise. setDialogArguments, called
 * before showing, chooses the button reported when the dialog closes unverified. It can also hide
 * the close button.
 */
package com.selvora.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 实名认证：提交姓名和身份证号（动作200，结果30006）
 */
public class YJRealNameFragment extends YJBaseFragment implements View.OnClickListener {

    private static final String ARGUMENT_BUTTON = "IActionContainer.button";
    private static final String ARGUMENT_HIDE_CLOSE = "hide_close";

    private EditText etName;
    private EditText etIdCard;
    private View btnConfirm;
    private View btnClose;

    /**
     * @param buttonId  未认证关闭时回报的按钮
     * @param hideClose 是否隐藏关闭按钮
     */
    public void setDialogArguments(int buttonId, boolean hideClose) {
        // A fresh Bundle replaces any earlier arguments, so call this before the dialog is shown.
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_BUTTON, buttonId);
        args.putBoolean(ARGUMENT_HIDE_CLOSE, hideClose);
        setArguments(args);
    }

    @Override
    protected int getThemeStyle() {
        return loadStyle("yj_TipDialog");
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        buttonId = getArguments(ARGUMENT_BUTTON, DialogInterface.BUTTON_NEGATIVE);
        View contentView = inflater.inflate(loadLayout("yj_real_name"), container, false);
        etName = (EditText) contentView.findViewById(loadId("yj_real_name_name"));
        etIdCard = (EditText) contentView.findViewById(loadId("yj_real_name_id_card"));
        btnConfirm = contentView.findViewById(loadId("yj_real_name_confirm"));
        btnConfirm.setOnClickListener(this);
        btnClose = contentView.findViewById(loadId("yj_title_close"));
        if (btnClose != null) {
            // A hidden close button is never given a click listener.
            if (getArguments(ARGUMENT_HIDE_CLOSE, false)) {
                btnClose.setVisibility(View.GONE);
            } else {
                btnClose.setOnClickListener(this);
            }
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
        } else if (v == btnConfirm) {
            String name = etName.getText().toString().trim();
            String idCard = etIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.toastShow(getActivity(), "姓名不能为空");
                return;
            }
            // Only the length is checked: any 18 characters pass, while 17 digits are rejected
            // with a toast.
            if (idCard.length() != 18) {
                ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
                return;
            }
            btnConfirm.setEnabled(false);
            Bundle data = new Bundle();
            data.putString("ActionCode.Argument.realName", name);
            data.putString("ActionCode.Argument.idCard", idCard);
            sendAction(200, data);
        }
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
        // Other request codes leave the dialog untouched; confirm is re-enabled on success and
        // failure alike.
        if (requestCode != 30006) {
            return;
        }
        btnConfirm.setEnabled(true);
        BaseResultBean result = (BaseResultBean) data;
        if (result != null && result.ret == 1) {
            ToastUtils.toastShow(getActivity(), "实名认证成功");
            buttonId = DialogInterface.BUTTON_POSITIVE;
            dismiss();
        } else {
            // The server message is shown when it is non-empty, otherwise a generic failure text.
            ToastUtils.toastShow(getActivity(), result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "实名认证失败，请重试");
        }
    }
}
