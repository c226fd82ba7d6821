/*
 * Shows a customer-service dialog whose QQ, phone and online-chat rows appear or hide depending on
 * values stored in YJSharePreferences. setupView looks up the views and wires clicks, then
 * setCustomerService fills and shows or hides the rows from those stored values. show() intercepts
 * the first opening for a logged-in user with extra data: it clears the flag and sends action 215
 * instead of displaying. notifyDataChanged later displays the dialog through super.show(), which
 * bypasses that check. Each row click either dials the number, sends action 120, or opens QQ.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJKeFuDialog extends YJBaseDialog implements
		View.OnClickListener {

	private static final String TAG = "YJKeFuDialog";
	private ImageView mCloseBtn;
	private View mPhoneLayout, mOnlineLayout, mQQOnlineLayout, emptyView;
	private TextView mPhoneText, tvQQ;
	/**
	 * Set by every constructor, so getInstance returns the most recently built dialog, or null if
	 * none has been built; nothing here clears it.
	 */
	private static YJKeFuDialog instance;


	public YJKeFuDialog(Context context) {
		super(context);
		instance = this;
	}

	public static YJKeFuDialog getInstance() {

		return instance;
	}

	//客服信息
	private void setCustomerService() {
		// The QQ row is shown whenever a value is stored. The label shows the value itself only if
		// Utils.matchesQQ accepts it, and a generic "click to enter" string otherwise.
		String qq = YJSharePreferences.getString(getContext(), YJSharePreferences.CUSTOMER_SERVICE_QQ);
		if (!TextUtils.isEmpty(qq)) {
			mQQOnlineLayout.setVisibility(View.VISIBLE);
			if(Utils.matchesQQ(qq)){
				tvQQ.setText(qq);
			}else{
				tvQQ.setText(getString("yj_click_enter_text"));
			}
		} else {
			mQQOnlineLayout.setVisibility(View.GONE);
		}
		String phoneNum = YJSharePreferences.getString(mContext,
				"yj_customer_phonenum");
		// The phone row is only ever hidden here, never set visible, so with a number it keeps
		// whatever visibility the layout gave it.
		if (!TextUtils.isEmpty(phoneNum)) {
			mPhoneText.setText(phoneNum);
		} else {
			mPhoneText.setText("");
			mPhoneLayout.setVisibility(View.GONE);
		}
		String url = YJSharePreferences.getString(mContext,
				YJSharePreferences.CUSTOMER_SERVICE_URL);
		if (!TextUtils.isEmpty(url) ) {
			mOnlineLayout.setVisibility(View.VISIBLE);
		} else {
			mOnlineLayout.setVisibility(View.GONE);
		}

		// The empty placeholder appears only when all three values are empty, and this method
		// never hides it again.
		if(TextUtils.isEmpty(qq) && TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(url)){
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().customerServiceLayout());
	}

	@Override
	protected ViewGroup.LayoutParams getDefaultLayoutParams() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void notifyDataChanged(int which, Object data) {
		// Ignores which and data and calls the base show directly, so a callback arriving after
		// action 215 displays the dialog without running this class's first-open check again.
		super.show();
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			// Dismisses this dialog, the one whose close button was tapped.
			dismiss();
		}
		if (v == mPhoneLayout) {
			try {
				String phoneNum = YJSharePreferences.getString(mContext,
						"yj_customer_phonenum");
				// The number is read again at click time, so it reflects the current stored value
				// rather than the label text.
				if (phoneNum.equals("")) {
					ToastUtils.toastShow(mContext, "敬请期待");
				} else {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call. The catch handles failures such as no activity being able to
					// handle the intent.
					mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:"
									+ YJSharePreferences.getString(mContext,
											"yj_customer_phonenum"))));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The online row sends action 120 with code 0 in the bundle. Whatever the receiver does
		// with it happens outside this dialog.
		if (v == mOnlineLayout) {
			Bundle data = new Bundle();
			data.putInt("ActionCode.Argument.code", 0);
			// 打开在线客服
			sendAction(120, data);
		}

		if (v == mQQOnlineLayout) {

			// Without a QQ client the user only gets a toast, and goToQQ is never reached.
			if(!Utils.isQQClientAvailable(mContext)){
					ToastUtils.toastShow(mContext, "请安装QQ");
				return;
			}

			String qq = YJSharePreferences.getString(getActivity(), YJSharePreferences.CUSTOMER_SERVICE_QQ);
			Utils.goToQQ(getActivity(), qq);
		}
	}

	@Override
	protected void setupView(View view) {
		// Every view must be looked up before setCustomerService runs at the end, because that
		// method dereferences all of them.
		mCloseBtn = (ImageView) getCloseButton(view, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPhoneLayout = view.findViewById(loadId("gr_kefu_phone_layout_dialog"));
		mOnlineLayout = view
				.findViewById(loadId("gr_kefu_online_layout_dialog"));
		mQQOnlineLayout = view.findViewById(loadId("gr_kefu_qqonline_layout_dialog"));
		mPhoneText = (TextView) view.findViewById(loadId("gr_kefu_phone_tv_dialog"));
		emptyView = view.findViewById(loadId("yj_layout_kefu_empty"));
		tvQQ =  (TextView) view.findViewById(loadId("yj_tv_qq"));
		//Title
		setTitleText(loadString("yj_title_customer_service_text"));
		mCloseBtn.setVisibility(android.view.View.VISIBLE);
		mCloseBtn.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
		mOnlineLayout.setOnClickListener(this);
		mQQOnlineLayout.setOnClickListener(this);

		showLogo(!isHideLogo());

		setCustomerService();
		applyDialogCompat();
		Log.d(TAG, "onCreate");
	}

	@Override
	public void show() {

		// All three conditions must hold. The flag is cleared before sending 215 so that later
		// show() calls take the plain super.show() path.
		if (YJState.get().isLogged()
				&& YJState.get().isUserFirstOpenCustomer
				&& YJState.get().getUserExtraData() != null) {
			YJState.get().isUserFirstOpenCustomer = false;
			// 首次打开客服时先登录客服系统
			sendAction(215, null);
		} else {
			super.show();
		}
	}
}
