/*
 * Shows a payment sheet for one order. The chosen method is marked by a visible check image and a
 * highlighted row background, and the confirm control is a layout whose label names that method
 * and the amount. The constructor copies the ratio and hide flags from SDKOrderParams. setupView
 * adds a bottom margin, binds the views, writes the product and price texts, applies the hide
 * flags and calls applyDialogCompat. enterSelect either redraws the selection and relabels
 * confirm, or on confirm fills defaults into the params and calls doPay. onClick routes the row
 * taps and confirm to it, with mPayType shared between them.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.utils.Utils;

public class YJPayXiaomiDialog extends BasePayDialog
        implements View.OnClickListener {

    private static final String TAG = "YJPayXiaomiDialog";

    private ImageView mImageAlipay;
    private ImageView mImageWeicaht;

    private LinearLayout mConfirmBtn;
    private LinearLayout mLayoutWeicaht;
    private LinearLayout mLayoutAlipay;

    private TextView mGameCoin;
    private TextView mConfirmBtnPrice;
    private TextView mGameCoinPrice;

    /**
     * Defaults to WECHAT, so both the first confirm label and an untapped confirm use it.
     */
    private int mPayType = WECHAT;
    /**
     * Indexed by mPayType and selectId, so the labels match only while WECHAT is 0 and ALIPAY is
     * 1. Values outside 0 to 1 would throw ArrayIndexOutOfBoundsException.
     */
    private String[] mPayTypeText = {"微信", "支付宝"};
    private int hideAlipay = 0;
    private int hideWx = 0;
    private int payMoney;
    private int mRatio;

    private String serverId;
    private String orderid;
    private SDKOrderParams mParams;


    public YJPayXiaomiDialog(Activity context, SDKOrderParams params) {
        super(context);
        this.mParams = params;
        this.mRatio = params.ratio;
        this.hideAlipay = params.hideAlipay;
        this.hideWx = params.hideWx;
    }


    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("Xiaomisdk"));
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View view) {

        // 底部留出8dp边距
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.bottomMargin = Utils.dip2px(mContext, 8);
        view.setLayoutParams(marginLayoutParams);

        mImageAlipay = (ImageView) view.findViewById(loadId("gr_xiaomi_pay_select_iv_alipay"));
        mImageWeicaht = (ImageView) view.findViewById(loadId("gr_xiaomi_pay_select_iv_weichat"));

        mConfirmBtn = (LinearLayout) view.findViewById(loadId("gr_xiaomi_pay_comfirm"));
        mConfirmBtn.setOnClickListener(this);

        mLayoutWeicaht = (LinearLayout) view.findViewById(loadId("gr_xiaomi_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);

        mLayoutAlipay = (LinearLayout) view.findViewById(loadId("gr_xiaomi_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);

        mGameCoin = (TextView) view.findViewById(loadId("gr_xiaomi_pay_game_coin"));

        mGameCoinPrice = (TextView) view.findViewById(loadId("gr_xiaomi_pay_game_price"));

        mConfirmBtnPrice = (TextView) view.findViewById(loadId("gr_xiaomi_pay_comfirm_text"));

        if (mParams != null) {
            // Joins the application name and product name with a hyphen; the cast requires
            // mContext to be an Activity.
            mGameCoin.setText(Utils.getApplicationName((Activity) mContext) + "-" + mParams.getProductName());
            // Price gets a fixed ".00元" suffix, so 6 shows "6.00元". The confirm label below uses
            // paidAmount instead.
            mGameCoinPrice.setText(mParams.getPrice() + ".00元");
            mConfirmBtnPrice.setText("使用" + mPayTypeText[mPayType] + "支付" + mParams.paidAmount + "元");
        }


        Log.i(TAG, "onCreate");

        // Cached for enterSelect. A null server id becomes the text "null" here until confirm
        // replaces it.
        payMoney = mParams.getPrice();
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;

        if (hideAlipay == 1) {
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            mLayoutWeicaht.setVisibility(View.GONE);
        }

        // A single visible method is forced, and because enterSelect with false also relabels
        // confirm, the label names that method. With both rows visible the layout's own selection
        // state stands.
        if (hideAlipay == 1 && hideWx == 0) {
            mPayType = WECHAT;
            enterSelect(mPayType, false);
        }

        if (hideAlipay == 0 && hideWx == 1) {
            mPayType = ALIPAY;
            enterSelect(mPayType, false);
        }

        applyDialogCompat();
    }


    // 选择支付方式
    private void enterSelect(final int selectId,
                             final boolean isSelected
    ) {
        // The false branch toggles the check images and row backgrounds, then relabels confirm. It
        // reads mParams.paidAmount, so it needs a non-null mParams.
        if (!isSelected) {
            if (selectId == ALIPAY) {
                mImageAlipay.setVisibility(View.VISIBLE);
                mImageWeicaht.setVisibility(View.GONE);
                mLayoutAlipay.setBackground(mContext.getResources().getDrawable(loadDrawable("yj_xiaomi_pay_select_background")));
                mLayoutWeicaht.setBackground(mContext.getResources().getDrawable(loadDrawable("yj_xiaomi_pay_unselected_background")));
            } else {
                mImageAlipay.setVisibility(View.GONE);
                mImageWeicaht.setVisibility(View.VISIBLE);
                mLayoutAlipay.setBackground(mContext.getResources().getDrawable(loadDrawable("yj_xiaomi_pay_unselected_background")));
                mLayoutWeicaht.setBackground(mContext.getResources().getDrawable(loadDrawable("yj_xiaomi_pay_select_background")));
            }
            // The label follows selectId, so ALIPAY with paidAmount 6 reads "使用支付宝支付6元".
            mConfirmBtnPrice.setText("使用" + mPayTypeText[selectId] + "支付" + mParams.paidAmount + "元");
        } else {

            if (mParams == null) {
                Log.i(TAG, "toPay WdToBuyInfo is null");
                return;
            }

            // Tests the params value, so both a null and an empty id fall back to "1" in the
            // params and the cached copy.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
                serverId = "1";
            }

            // Only null gets the default description. The params object is changed in place.
            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }

            // Code 300 goes with WECHAT and 301 with ALIPAY; other values pay nothing.
            switch (selectId) {
                case WECHAT:
                    //微信支付
                    doPay(300, "微信", serverId, payMoney, orderid, .55f, 0.35f);
                    break;
                case ALIPAY:
                    //支付宝
                    doPay(301, "支付宝", serverId, payMoney, orderid, .55f, 0.35f);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mLayoutWeicaht) {
            mPayType = WECHAT;
            enterSelect(mPayType, false);
        }

        if (view == mLayoutAlipay) {
            mPayType = ALIPAY;
            enterSelect(mPayType, false);
        }

        if (view == mConfirmBtn) {
            // With both methods hidden, a maintenance toast is shown and nothing is paid.
            if (hideAlipay == 1 && hideWx == 1) {
                ToastUtils.toastShow(mContext, "支付系统正在维护");
                return;
            }
            enterSelect(mPayType, true);
        }

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Closing goes straight to the base dismiss.
     */
    @Override
    public void close() {
        super.dismiss();
    }
}
