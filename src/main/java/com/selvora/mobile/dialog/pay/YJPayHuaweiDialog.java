/*
 * Full-screen, white-backed payment page for WeChat or Alipay. The constructor copies the hide
 * flags from params. setupView shows the prices, copies the price, serverId and order ID, hides
 * disabled rows, and preselects the remaining method when exactly one is hidden. Tapping a row
 * only moves the selection icons. Confirm starts payment through enterSelect, unless both methods
 * are hidden, in which case a maintenance toast is shown. The payment popup always uses 0.6 and
 * 0.4 of screen height.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;

public class YJPayHuaweiDialog extends BasePayDialog implements View.OnClickListener {
	private SDKOrderParams mParams;
	private ImageView mBackBtn;

	private RelativeLayout mLayoutWeicaht;
	private LinearLayout mLayoutAlipay;
	private ImageView mImageWeicaht;
	private ImageView mImageAlipay;
	private Button mComfirmBtn;
	private TextView mProductMoney;
	private TextView mPayMoney;

	private String serverId;
	private String orderid;
	private String userName;

	private int payMoney;

	private int mPayType = WECHAT;
	private int hideAlipay = 0;
	private int hideWx = 0;
	private int mRatio = 0;

	public YJPayHuaweiDialog(@NonNull Activity activity, SDKOrderParams params) {
		super(activity);
		mParams = params;
		// params must be non-null, because its fields are read here.
		mRatio = params.ratio;
		hideAlipay = params.hideAlipay;
		hideWx = params.hideWx;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	protected int getBackgroundDrawableId() {
		return android.R.color.white;
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().payLayout("Huaweisdk"));
	}

	@Override
	protected void setupView(View contentView) {
		mBackBtn = (ImageView) contentView
				.findViewById(loadId("gr_huawei_dialog_title_bar_button_back"));
		mProductMoney = (TextView) contentView
				.findViewById(loadId("gr_huawei_dialog_pay_money"));

		mPayMoney = (TextView) contentView
				.findViewById(loadId("gr_huawei_dialog_will_pay_money"));
		mImageAlipay = (ImageView) contentView
				.findViewById(loadId("gr_huawei_select_alipay"));

		mImageWeicaht = (ImageView) contentView
				.findViewById(loadId("gr_huawei_select_wechat"));

		mLayoutAlipay = (LinearLayout) contentView
				.findViewById(loadId("gr_huawei_pay_part_layout_alipay"));

		mLayoutWeicaht = (RelativeLayout) contentView
				.findViewById(loadId("gr_huawei_pay_part_layout_wechat"));

		mComfirmBtn = (Button) contentView
				.findViewById(loadId("gr_huawei_pay_comfirm"));

		// All views looked up above are used without null checks, so the layout must contain each
		// of them.
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mLayoutAlipay.setOnClickListener(this);
		mLayoutWeicaht.setOnClickListener(this);
		mComfirmBtn.setOnClickListener(this);

		if (mParams != null) {
			// The product price comes from getPrice, while the amount to pay shows the paidAmount
			// string.
			mProductMoney.setText("¥" + mParams.getPrice());
			mPayMoney.setText("¥" + mParams.paidAmount);
		}
		// These copies are what doPay sends when the user confirms.
		payMoney = mParams.getPrice();
		serverId = "" + mParams.getServerId();
		orderid = mParams.orderID;

		if (hideAlipay == 1) {
			mLayoutAlipay.setVisibility(View.GONE);
		}
		if (hideWx == 1) {
			mLayoutWeicaht.setVisibility(View.GONE);
		}

		// When neither method is hidden, mPayType stays WECHAT and the icons keep their layout
		// state until a row is tapped.
		if (hideAlipay == 1 && hideWx == 0) {
			mPayType = WECHAT;
			enterSelect(mPayType, false);
		}

		if (hideAlipay == 0 && hideWx == 1) {
			mPayType = ALIPAY;
			enterSelect(mPayType, false);
		}

	}

	public void onClick(View v) {
		if (v == mBackBtn) {
			dismiss();
		}
		if (v == mLayoutWeicaht) {
			mPayType = WECHAT;
			enterSelect(mPayType, false);
		}
		if (v == mLayoutAlipay) {
			mPayType = ALIPAY;
			enterSelect(mPayType, false);
		}
		if (v == mComfirmBtn) {
			// With both methods hidden, no payment can start and a maintenance toast is shown.
			if (hideAlipay == 1 && hideWx == 1) {
				ToastUtils.toastShow(getActivity(), "支付系统正在维护");
			} else {
				enterSelect(mPayType, true);
			}
		}
	}

	/**
	 * The first argument is a pay type, where 1 means ALIPAY. With isSelected false only the
	 * selection icons change; with true a payment starts.
	 */
	private void enterSelect(int selectId, boolean isSelected) {
		// true 支付
		if (!isSelected) {

			// Any type other than ALIPAY marks WeChat as selected.
			if (selectId == ALIPAY) {
				mImageAlipay.setImageResource(loadDrawable("yj_pay_select_true_huawei"));
				mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_false_huawei"));
			} else {
				mImageAlipay.setImageResource(loadDrawable("yj_pay_select_false_huawei"));
				mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_true_huawei"));
			}
		} else {
			if (mParams == null) {
				Log.i(YJPayHuaweiDialog.class.getName(),
						"toPay WdToBuyInfo is null");
				return;
			}
			// The default goes into mParams and into the serverId copy (made in setupView) that doPay
			// sends.
			if (TextUtils.isEmpty(mParams.getServerId())) {
				mParams.setServerId("1");
				serverId = "1";
			}
			// Both values are fractions of screen height, so a screen 1920 high gives a 1152 by
			// 768 popup.
			final float wscale = 0.6f;
			final float hscale = 0.4f;
			// Types other than WECHAT and ALIPAY start no payment.
			switch (selectId) {
				case WECHAT:
					doPay(300, "微信", serverId, payMoney, orderid, wscale, hscale);
					break;
				case ALIPAY:
					doPay(301, "支付宝", serverId, payMoney, orderid, wscale, hscale);
					break;
				default:
			}

		}
	}

}
