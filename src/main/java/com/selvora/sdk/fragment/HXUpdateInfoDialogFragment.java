/*
 * Runs one profile-completion dialog through three paths that share the done flags and the
 * countdown timer. getContentView reads the requested type and hides the sections that are not
 * needed. onClick either requests an SMS code and starts the countdown, or calls submit to
 * validate the inputs and send one combined action. notifyDataChanged takes the results, marks
 * each part done and hides it, and closes the dialog only when no needed part is left.
 */
package com.selvora.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.sdk.PromotionConstants;

/**
 * 钱包页完善资料: 绑定手机 / 实名认证
 * <p>
 * Argument "update_type": 1 bind phone, 2 real name, 0 both. The bind SMS code is requested with 203;
 * submitting sends 30003 {update_type, phone, code, realName, idCard}. The results come back as 30005
 * (bind) and 30006 (real name); the dialog closes once every part it asked for has succeeded.
 */
public class HXUpdateInfoDialogFragment extends YJBaseFragment implements View.OnClickListener {

    /**
     * Read in getContentView, where it defaults to both parts. It decides which sections are shown
     * and which fields submit sends.
     */
    private int updateType;
    /**
     * These flags become true only on a successful result. After that, later results for the same
     * part are ignored and submit stops sending that part's fields.
     */
    private boolean bindDone;
    private boolean realNameDone;

    private View layoutPhone;
    private View layoutRealName;
    private EditText etPhone;
    private EditText etCode;
    private TextView btnCode;
    private EditText etName;
    private EditText etIdCard;
    private View btnSubmit;
    private View btnClose;

    /**
     * Counts down 60 s in 1 s steps on the code button. It is started by a code request and
     * stopped by a failed request, by finishing, or when the view is destroyed. It writes to
     * btnCode, so it may only start after getContentView has bound the views.
     */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left: with 42000 ms remaining, the retry text resource is
            // formatted with 42.
            btnCode.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }
    };

    @Override
    public boolean allowAccess() {
        return false;
    }

    @Override
    protected int getThemeStyle() {
        return loadStyle("yj_TipDialog");
    }

    /**
     * True for both parts and for any type except real-name only, so an unrecognised type still
     * shows the phone section.
     */
    private boolean needBindPhone() {
        return updateType != PromotionConstants.TYPE_REALNAME_VERIFY;
    }

    /**
     * Likewise true for every type except phone-only.
     */
    private boolean needRealName() {
        return updateType != PromotionConstants.TYPE_BIND_PHONE;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the layout is attached, because window features cannot be requested once
        // content has been added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateType = getArguments("update_type", PromotionConstants.TYPE_BOTH);
        View view = inflater.inflate(loadLayout("yj_update_info"), container, false);
        TextView tvTitle = (TextView) view.findViewById(loadId("yj_update_title"));
        layoutPhone = view.findViewById(loadId("yj_update_phone_layout"));
        layoutRealName = view.findViewById(loadId("yj_update_realname_layout"));
        etPhone = (EditText) view.findViewById(loadId("yj_update_phone"));
        etCode = (EditText) view.findViewById(loadId("yj_update_code"));
        btnCode = (TextView) view.findViewById(loadId("yj_update_get_code"));
        etName = (EditText) view.findViewById(loadId("yj_update_name"));
        etIdCard = (EditText) view.findViewById(loadId("yj_update_idcard"));
        btnSubmit = view.findViewById(loadId("yj_update_submit"));
        btnClose = view.findViewById(loadId("yj_update_close"));
        btnCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        layoutPhone.setVisibility(needBindPhone() ? View.VISIBLE : View.GONE);
        layoutRealName.setVisibility(needRealName() ? View.VISIBLE : View.GONE);
        // Both parts, or any other value, get the general title.
        if (updateType == PromotionConstants.TYPE_BIND_PHONE) {
            tvTitle.setText("绑定手机");
        } else if (updateType == PromotionConstants.TYPE_REALNAME_VERIFY) {
            tvTitle.setText("实名认证");
        } else {
            tvTitle.setText("完善资料");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // buttonId is set before dismissing, so it already holds the negative button when the
        // dialog goes away.
        if (v == btnClose) {
            buttonId = DialogInterface.BUTTON_NEGATIVE;
            dismiss();
        } else if (v == btnCode) {
            String phone = etPhone.getText().toString().trim();
            if (!checkPhone(phone)) {
                return;
            }
            // The button is disabled and the countdown started before the request goes out. A
            // failed 203 result re-enables the button early.
            btnCode.setEnabled(false);
            timer.start();
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.phone", phone);
            sendAction(203, bundle);
        } else if (v == btnSubmit) {
            submit();
        }
    }

    /**
     * Checks only the parts that are needed and not yet done. It returns at the first bad field
     * with a toast and sends nothing. Example: with both parts needed and the bind already done,
     * only update_type, realName and idCard are sent.
     */
    private void submit() {
        Bundle bundle = new Bundle();
        bundle.putInt("update_type", updateType);
        if (needBindPhone() && !bindDone) {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            if (!checkPhone(phone)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "验证码不能为空");
                return;
            }
            bundle.putString("ActionCode.Argument.phone", phone);
            bundle.putString("ActionCode.Argument.code", code);
        }
        if (needRealName() && !realNameDone) {
            String name = etName.getText().toString().trim();
            String idCard = etIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.toastShow(getActivity(), "姓名不能为空");
                return;
            }
            // Only the length is checked: exactly 18 characters after trimming.
            if (idCard.length() != 18) {
                ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
                return;
            }
            bundle.putString("ActionCode.Argument.realName", name);
            bundle.putString("ActionCode.Argument.idCard", idCard);
        }
        sendAction(30003, bundle);
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(getActivity(), "手机号码不能为空");
            return false;
        }
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.toastShow(getActivity(), "手机号码格式错误");
            return false;
        }
        return true;
    }

    private void resetCodeButton() {
        btnCode.setEnabled(true);
        btnCode.setText(getString("yj_get_verification_code_text"));
    }

    @Override
    public void notifyDataChanged(int requestCode, Object data) {
        // Anything that is not a BaseResultBean, including null, counts as a failure and gets the
        // default message.
        BaseResultBean result = data instanceof BaseResultBean ? (BaseResultBean) data : null;
        boolean ok = result != null && result.ret == 1;
        switch (requestCode) {
            case 203:
                if (ok) {
                    ToastUtils.toastShow(getActivity(), "验证码已发送");
                } else {
                    // Stops the countdown early so the user can request a new code at once.
                    timer.cancel();
                    resetCodeButton();
                    showError(result, "验证码发送失败");
                }
                return;
            case 30005:
                // With update_type 0 both parts are always submitted again; a part already done
                // keeps its result.
                if (bindDone) {
                    return;
                }
                if (ok) {
                    bindDone = true;
                    layoutPhone.setVisibility(View.GONE);
                } else {
                    showError(result, "绑定手机失败");
                }
                break;
            case 30006:
                if (realNameDone) {
                    return;
                }
                if (ok) {
                    realNameDone = true;
                    layoutRealName.setVisibility(View.GONE);
                } else {
                    showError(result, "实名认证失败");
                }
                break;
            // Other request codes change nothing and skip the completion check.
            default:
                return;
        }
        // A part counts as finished when it is not needed or is done. With both parts needed, a
        // successful 30005 alone keeps the dialog open with only the real-name section left.
        if ((!needBindPhone() || bindDone) && (!needRealName() || realNameDone)) {
            ToastUtils.toastShow(getActivity(), "提交成功");
            buttonId = DialogInterface.BUTTON_POSITIVE;
            // The result can arrive after the activity has saved its state, where a plain dismiss
            // would throw.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Prefers the server's message and falls back to the given text when the result is null or its
     * message is empty.
     */
    private void showError(BaseResultBean result, String defaultMsg) {
        ToastUtils.toastShow(getActivity(), result == null || TextUtils.isEmpty(result.msg) ? defaultMsg : result.msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so no later tick writes to the destroyed button.
        timer.cancel();
    }
}
