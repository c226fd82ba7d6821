/*
 * Turns the phone registration dialog into a phone-number login, using the registration layout
 * selected by REG_AND_LOGIN_PATTERN_BY_PHONE. Code requests go out as action 219 and the form
 * submission as action 218. Results for those two actions are handled in notifyDataChanged and
 * then forwarded to the parent class as well.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJLoginByPhoneDialog extends YJRegisterByPhoneDialog {

	public YJLoginByPhoneDialog(Activity context) {
		super(context);
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().registerLayout(REG_AND_LOGIN_PATTERN_BY_PHONE));
	}

	@Override
	public void notifyDataChanged(int which, Object data) {
		switch (which) {
		// 手机登录验证
		case 219: {
			LoginBaseResultBean result = (LoginBaseResultBean) data;
			// ret == 1 counts as the code having been sent. A null result or any other ret calls
			// updateCodeState(true) instead of showing the toast.
			if (result != null && result.ret == 1) {
				ToastUtils.toastShow(getContext(), "验证码已发送");
			} else {
				updateCodeState(true);
			}
		}
			break;
		// 登录回调
		case 218:
			// A 218 result closes this dialog together with its parent container.
			closeWithParent();
			break;
		}
		
		// Every result, including the two handled above, is also passed to the parent class, so
		// its own handling runs after this one.
		super.notifyDataChanged(which, data);
	}

	@Override
	protected void onCreateView(View view) {
		super.onCreateView(view);
		setTitleText(loadString("hx_phone_login"));
	}

	@Override
	protected void sendRegAction(String phone, String code, String password) {
		Bundle data = new Bundle();
		data.putString("ActionCode.Argument.phone", phone);
		data.putString("ActionCode.Argument.code", code);
		sendAction(218, data);
	}

	@Override
	protected void sendReqVerificationCode(String phone) {
		Bundle data = new Bundle();
		data.putString("ActionCode.Argument.phone", phone);
		sendAction(219, data);
	}
}
