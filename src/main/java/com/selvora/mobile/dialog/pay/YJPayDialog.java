/*
 * Payment center dialog that shows the amount, any discount and the customer phone. The user can
 * pay by WeChat, by Alipay, or by an extra balance or platform-coin method. updateView, run at the
 * end of setupView, copies the price, serverId and order ID from SDKOrderParams into fields.
 * startPay and expandPay read those copies. Tapping a wallet row pays at once, while the pay
 * button uses the payType chosen in the radio group. Balance and coin payments ask for
 * confirmation, then send action 401.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJPayDialog extends BasePayDialog implements View.OnClickListener {

    /**
     * Set by the constructor; getInstance returns null until a dialog has been built.
     */
    private static YJPayDialog instance;
    private static final String TAG = "YJPayDialog";
    private SDKOrderParams mParams;

    private int payMoney;
    private String serverId;
    private String orderid;

    private TextView tvGameMoney;
    private TextView tvPaidAmount;
    private TextView tvWechatDiscount;
    private TextView tvAlipayDiscount;
    private TextView tvPhone;
    private TextView tvTitle;
    private RadioGroup payGroup;
    private RadioButton wechatRb;
    private RadioButton alipayRb;
    private RadioButton balanceRb;
    private Button payBtn;
    private RelativeLayout layoutAlipay;
    private RelativeLayout layoutWeicaht;
    private ImageView ivClose;
    /**
     * Starts as WECHAT, so pressing the pay button before any selection pays by WeChat.
     */
    private int payType = WECHAT;
    /**
     * 0 leaves the balance button as the layout defines it. 101 and 102 show it, and other
     * positive values hide it. The value is also sent as the payType of action 401.
     */
    private int expandPay; //拓展支付方式


    /**
     * 支付方式描述
     */
    private String paymentDesc;
    /**
     * 支付方式图标
     */
    private String paymentIconName;

    public static YJPayDialog getInstance() {
        return instance;
    }

    public YJPayDialog(Activity context, SDKOrderParams params) {
        this(context, params, 0);
    }

    public YJPayDialog(Activity context, SDKOrderParams params, int expandPay) {
        super(context);
        instance = this;
        this.mParams = params;
        this.expandPay = expandPay;
    }

    /**
     * Returns false without paying when mParams is null. Missing serverId and description defaults
     * are written into mParams; the serverId default also replaces the copy that updateView made,
     * which is what the payment sends.
     */
    private boolean startPay(int action, String platform) {
        if (mParams == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return false;
        }
        if (TextUtils.isEmpty(mParams.getServerId())) {
            mParams.setServerId("1");
            serverId = "1";
        }
        if (mParams.getProductDesc() == null) {
            mParams.setProductDesc("商品");
        }
        float wscale;
        float hscale;
        DisplayMetrics metrics = new DisplayMetrics();
        // Landscape (width greater than height) uses 0.65 and 0.45; portrait uses 0.35 and 0.25.
        // BasePayDialog multiplies both by screen height, so a landscape screen 1080 high gives a
        // 702 by 486 popup.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            wscale = 0.65f;
            hscale = 0.45f;
        } else {
            wscale = 0.35f;
            hscale = 0.25f;
        }
        // payMoney and orderid are the copies made by updateView and are not read again from
        // mParams.
        return doPay(action, platform,
                serverId,
                payMoney,
                orderid, wscale, hscale);
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * New params do not change the views or the copied fields until updateView runs again.
     */
    public void setPayParams(SDKOrderParams params) {
        this.mParams = params;
    }

    @Override
    public void close() {
        super.dismiss();
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout(null));
    }

    @Override
    protected void setupView(final View contentView) {

        ivClose = (ImageView) getCloseButton(contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (ivClose != null) {
            ivClose.setOnClickListener(this);
        }

        // Both wallet rows are used without null checks, so the layout must contain them.
        layoutWeicaht = (RelativeLayout) contentView.findViewById(loadId("gr_pay_gaore_layout_wechat"));
        layoutWeicaht.setOnClickListener(this);
        layoutAlipay = (RelativeLayout) contentView.findViewById(loadId("gr_pay_gaore_layout_alipay"));
        layoutAlipay.setOnClickListener(this);

        tvGameMoney = (TextView) contentView.findViewById(loadId("gr_pay_paymoney_gaore"));
        tvPaidAmount = (TextView) contentView.findViewById(loadId("df_tv_paid_amount"));
        tvPhone = (TextView) contentView.findViewById(loadId("gr_pay_gaore_kf_phone"));
        tvWechatDiscount = (TextView) contentView.findViewById(loadId("gr_pay_gaore_layout_wechat_discount"));
        tvAlipayDiscount = (TextView) contentView.findViewById(loadId("gr_pay_gaore_layout_alipay_discount"));

        payGroup = (RadioGroup) contentView.findViewById(loadId("yj_pay_radio_group"));
        wechatRb = (RadioButton) contentView.findViewById(loadId("yj_pay_wechat_rb"));
        alipayRb = (RadioButton) contentView.findViewById(loadId("yj_pay_alipay_rb"));
        balanceRb = (RadioButton) contentView.findViewById(loadId("yj_pay_balance_rb"));

        payBtn = (Button) contentView.findViewById(loadId("gr_pay_gaore_pay_btn"));
        if (payBtn != null) {
            payBtn.setOnClickListener(this);
        }

        if (payGroup != null) {
            payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked id is read again from the group. An id matching none of the
                    // three buttons leaves payType unchanged.
                    int selectedId = group.getCheckedRadioButtonId();
                    RadioButton rb = (RadioButton) contentView.findViewById(selectedId);
                    if (rb == wechatRb) {
                        payType = WECHAT;
                    } else if (rb == alipayRb) {
                        payType = ALIPAY;
                    } else if (rb == balanceRb) {
                        // Both BALANCE and PLATFORM_COIN lead to the same confirmation path in
                        // onClick.
                        payType = expandPay == 101 ? BALANCE : PLATFORM_COIN;
                    }
                }
            });
        }

        // The button is hidden first and shown again only for codes 101 and 102. Any failure in
        // the block below hides it again.
        if (expandPay > 0 && balanceRb != null) {
            balanceRb.setVisibility(View.GONE);

            try {
                switch (expandPay) {
                    case 101:
                    case 102:
                        {
                            balanceRb.setVisibility(View.VISIBLE);
                            // Values from setPaymentDesc and setPaymentIcon reach the button only
                            // if they were set before this runs; otherwise these defaults apply.
                            if (TextUtils.isEmpty(paymentDesc)) {
                                paymentDesc = "平台币";
                            }
                            if (TextUtils.isEmpty(paymentIconName)) {
                                paymentIconName = "hx_icon_platform_coin";
                            }
                            Drawable iconDrawable = getContext().getResources().getDrawable(loadDrawable(paymentIconName));
                            Drawable rightDrawable = getContext().getResources().getDrawable(loadDrawable("mh_payment_sel"));

                            // The method icon goes on the left and the selection marker on the
                            // right.
                            balanceRb.setCompoundDrawablesWithIntrinsicBounds(
                                iconDrawable,
                                null,
                                rightDrawable,
                                null
                            );
                            balanceRb.setText(paymentDesc);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("设置支付方式失败");
                balanceRb.setVisibility(View.GONE);
            }
        }

        String customerPhone = YJSharePreferences.getString(mContext, "yj_customer_phonenum");
        if (tvPhone != null) {
            // The phone line is hidden when no number is stored.
            if (!TextUtils.isEmpty(customerPhone)) {
                tvPhone.setText("客服电话：" + customerPhone);
            } else {
                tvPhone.setVisibility(View.GONE);
            }
        }
        setTitleText("支付中心");
        Log.i(TAG, "onCreate");
        // Must follow the view lookups above, because updateView writes to those views.
        updateView();
        applyDialogCompat();
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
        }
        // A row tap pays at once, whatever payType the radio group holds.
        if (v == layoutWeicaht) {
            startPay(300, "微信");
        }
        if (v == layoutAlipay) {
            startPay(301, "支付宝");
        }
        if (v == payBtn) {
            switch (payType) {
                case WECHAT:
                    startPay(300, "微信");
                    break;
                case ALIPAY:
                    startPay(301, "支付宝");
                    break;
                case BALANCE:
                case PLATFORM_COIN:
                    // payMoney is formatted as a whole number into the confirmation text, so a
                    // price of 6 shows as 6.
                    YJMessageTipsDialog dialog = new YJMessageTipsDialog(getActivity(), "提示", String.format("确认支付%s元？", payMoney), "确认", "取消");
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expandPay(payType);
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void updateView() {
        // With null params nothing changes, so payMoney stays 0 and serverId and orderid stay
        // null.
        if (mParams != null) {
            tvGameMoney.setText("" + mParams.paidAmount);
            if (tvPaidAmount != null) {
                // The "元" suffix is removed before parsing, with 0.0f passed as the fallback. "6元"
                // becomes 6 and is shown as "6.00".
                float money = StringUtils.string2Num(mParams.paidAmount.replace("元", ""), 0.0f).floatValue();
                tvPaidAmount.setText(String.format("%.2f", money));
            }
            payMoney = mParams.getPrice();
            // Concatenation turns a null server id into the text "null". startPay replaces the
            // copy only when mParams reports an empty id.
            serverId = "" + mParams.getServerId();
            orderid = mParams.orderID;
            if (TextUtils.isEmpty(mParams.discount)) {
                tvWechatDiscount.setVisibility(View.GONE);
                tvAlipayDiscount.setVisibility(View.GONE);
            } else {
                tvWechatDiscount.setVisibility(View.VISIBLE);
                tvAlipayDiscount.setVisibility(View.VISIBLE);
                tvWechatDiscount.setText("" + mParams.discount);
                tvAlipayDiscount.setText("" + mParams.discount);
            }
            // Only the value 1 hides a row, and no later call shows a hidden row again.
            if (mParams.hideAlipay == 1) {
                layoutAlipay.setVisibility(View.GONE);
            }
            if (mParams.hideWx == 1) {
                layoutWeicaht.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends action 401 with the three standard arguments plus the extension and role id from
     * mParams. The payType sent is the expandPay field. mParams is read without a null check.
     * Without actionListener nothing happens.
     */
    private void expandPay(int payType) {
        if (actionListener != null) {
            Bundle params = new Bundle();
            params.putString("ActionCode.Argument.serverId", serverId);
            params.putString("ActionCode.Argument.payCount", String.valueOf(payMoney));
            params.putString("ActionCode.Argument.order", orderid);
            params.putString("ActionCode.Argument.ext", mParams.getExtension());
            params.putString("ActionCode.Argument.roleId", mParams.getRoleId());
            params.putInt("ActionCode.Argument.payType", expandPay);
            actionListener.handleAction(401, this, params);
        }
    }

    /**
     * Must be called before setupView runs to change the button text.
     */
    public void setPaymentDesc(String paymentDesc) {
        this.paymentDesc = paymentDesc;
    }

    public void setPaymentIcon(String iconName) {
        this.paymentIconName = iconName;
    }
}
