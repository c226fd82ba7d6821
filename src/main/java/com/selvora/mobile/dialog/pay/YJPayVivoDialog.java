/*
 * Shows a recharge-and-pay sheet for one order, with a close button, a fixed title and a confirm
 * label that asks the user to top up and pay. The constructor copies the ratio and hide flags from
 * SDKOrderParams. setupView binds the views, writes the coin and amount texts, applies the hide
 * flags and ends with applyDialogCompat. onClick updates mPayType and calls enterSelect, which
 * either redraws the selection icons or, on confirm, fills defaults into the params and hands off
 * to doPay. show and close only delegate to the base show and dismiss.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;

public class YJPayVivoDialog extends BasePayDialog
        implements View.OnClickListener {

    private static final String TAG = "YJPayVivoDialog";

    private ImageView mCloseBtn;
    private ImageView mImageAlipay;
    private ImageView mImageWeicaht;

    private TextView mTitleText;
    private Button mConfirmBtn;
    private LinearLayout mLayoutWeicaht;
    private LinearLayout mLayoutAlipay;
    private TextView mGameCoin;
    /**
     * Starts as WECHAT and is what confirm pays with when both rows are visible and neither was
     * tapped.
     */
    private int mPayType = WECHAT;
    /**
     * A hide flag counts only when it equals 1; any other value keeps the row visible.
     */
    private int hideAlipay = 0;
    private int hideWx = 0;
    private int payMoney;
    private int mRatio;

    private String serverId;
    private String orderid;
    private SDKOrderParams mParams;

    /**
     * params is read at once, so it must not be null.
     */
    public YJPayVivoDialog(Activity context,SDKOrderParams params) {
        super(context);
        this.mParams = params;
        this.mRatio = params.ratio;
        this.hideAlipay = params.hideAlipay;
        this.hideWx = params.hideWx;
    }


    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("Vivosdk"));
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getWindowAnimationsId() {
        return loadStyle("yj_dialogWindowAnim");
    }

    @Override
    protected void setupView(View view) {
        mTitleText = (TextView) view.findViewById(loadId("gr_vivo_dialog_title_bar_titletext"));
        mImageAlipay = (ImageView) view.findViewById(loadId("gr_vivo_select_alipay"));
        mImageWeicaht = (ImageView) view.findViewById(loadId("gr_vivo_select_weichat"));

        mCloseBtn = (ImageView) view.findViewById(loadId("gr_vivo_dialog_title_bar_button_close"));
        mCloseBtn.setOnClickListener(this);

        mConfirmBtn = (Button) view.findViewById(loadId("gr_vivo_pay_comfirm"));
        mConfirmBtn.setOnClickListener(this);

        mLayoutWeicaht = (LinearLayout) view.findViewById(loadId("gr_vivo_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);

        mLayoutAlipay = (LinearLayout) view.findViewById(loadId("gr_vivo_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);

        mGameCoin = (TextView) view.findViewById(loadId("gr_vivo_pay_game_coin"));

        if (mParams != null){
            // Coins are price times mRatio, so price 6 with ratio 10 shows 60. The button shows
            // paidAmount instead.
            mGameCoin.setText(mParams.getPrice() * mRatio + "元宝");
            mConfirmBtn.setText("去充值" +  mParams.paidAmount + "元并支付" );
        }


        // The title is fixed and does not depend on the order.
        mTitleText.setText("请先充值");

        Log.i(TAG, "onCreate");


        // Cached for enterSelect. A null server id turns into the text "null" here and is replaced
        // on confirm.
        payMoney = mParams.getPrice();
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;

        if (hideAlipay == 1){
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1){
            mLayoutWeicaht.setVisibility(View.GONE);
        }

        // Exactly one visible method is forced and its icon marked. With both visible, the
        // layout's icons stand until a tap; with both hidden, confirm is blocked in onClick.
        if (hideAlipay == 1 && hideWx == 0){
            mPayType = WECHAT;
            enterSelect(mPayType,false);
        }
        if (hideAlipay == 0 && hideWx == 1){
            mPayType = ALIPAY;
            enterSelect(mPayType,false);
        }

        // Runs last, after every view is bound and its visibility set.
        applyDialogCompat();
    }


    // 选择支付方式
    private void enterSelect(final int selectId,
                             final boolean isSelected
    ) {
        // With false only the two icons change; with true payment starts for selectId.
        if (!isSelected) {
            if (selectId == ALIPAY) {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_true_vivo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_false_vivo"));
            } else {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_false_vivo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_true_vivo"));
            }
        } else {

            if (mParams == null) {
                Log.i(TAG, "toPay WdToBuyInfo is null");
                return;
            }

            // Tests the params value, so a null or an empty id both become "1" there and in the
            // cached serverId.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
                serverId = "1";
            }

            // Only a null description gets the default; an empty one passes through. mParams is
            // the same object the caller passed in, so it sees these defaults too.
            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }

            // Code 300 goes with WECHAT and 301 with ALIPAY, and the two float arguments here are
            // 0.55 and 0.35. Any other selectId pays nothing.
            switch (selectId) {
                case WECHAT:
                    //微信支付
                    doPay(300, "微信", serverId, payMoney, orderid, 0.55f, 0.35f);
                    break;
                case ALIPAY:
                    //支付宝
                    doPay(301, "支付宝", serverId, payMoney, orderid, 0.55f, 0.35f);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn) {
            dismiss();
        }
        if (view == mLayoutWeicaht) {
            mPayType = WECHAT;
            enterSelect(mPayType,false);
        }

        if (view == mLayoutAlipay) {
            mPayType = ALIPAY;
            enterSelect(mPayType,false);
        }

        if (view == mConfirmBtn) {
            // With both methods hidden, a maintenance toast replaces payment.
            if (hideAlipay == 1 && hideWx == 1){
                ToastUtils.toastShow(mContext, "支付系统正在维护");
                return;
            }
            enterSelect(mPayType,true);
        }

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Ends the dialog through the base dismiss.
     */
    @Override
    public void close() {
        super.dismiss();
    }
}
