/*
 * Shows a full-screen payment sheet for one order. The constructor copies the ratio and the two
 * hide flags out of SDKOrderParams, setupView binds the views, fills the labels and hides or
 * preselects methods, and onClick drives enterSelect. enterSelect has two modes that share
 * mPayType: with false it only swaps the selected and unselected icons, and with true it checks
 * the order and calls doPay. Confirm pays with whatever mPayType holds, so a row tap is only
 * needed when the default WECHAT is not wanted.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.support.annotation.NonNull;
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

public class YJPayOppoDialog extends BasePayDialog
        implements View.OnClickListener {

    private TextView mPayMoney;
    private ImageView mBackBtn;
    private ImageView mImageAlipay;
    private ImageView mImageWeicaht;

    private Button mComfirmBtn;
    private LinearLayout mLayoutWeicaht;
    private RelativeLayout mLayoutAlipay;
    /**
     * Stays WECHAT until a row tap or a single visible method changes it. Confirm uses it even
     * when both rows are shown and none was tapped.
     */
    private int mPayType = WECHAT;
    /**
     * A hide flag counts as set only when it is exactly 1; any other value leaves that row
     * visible.
     */
    private int hideAlipay = 0;
    private int hideWx = 0;
    private int payMoney;
    private int mRatio;

    private String serverId;
    private String orderid;
    private SDKOrderParams mParams;

    /**
     * params must not be null, because its ratio and hide flags are read here at once.
     */
    public YJPayOppoDialog(@NonNull Activity context, SDKOrderParams params) {
        super(context);
        this.mParams = params;
        this.mRatio = params.ratio;
        this.hideAlipay = params.hideAlipay;
        this.hideWx = params.hideWx;
    }

    @Override
    protected int getBackgroundDrawableId() {
        return android.R.color.white;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("Opposdk"));
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getWindowAnimationsId() {
        return loadStyle("yj_dialogWindowAnim");
    }

    @Override
    protected void setupView(View view) {
        mBackBtn = (ImageView) view.findViewById(loadId("gr_oppo_dialog_title_bar_button_back"));
        mPayMoney = (TextView) view.findViewById(loadId("gr_oppo_dialog_pay_money"));

        mImageAlipay = (ImageView) view.findViewById(loadId("gr_oppo_select_alipay"));
        mImageWeicaht = (ImageView) view.findViewById(loadId("gr_oppo_select_weichat"));

        mLayoutAlipay = (RelativeLayout) view.findViewById(loadId("gr_oppo_pay_part_layout_alipay"));
        mLayoutWeicaht = (LinearLayout) view.findViewById(loadId("gr_oppo_pay_part_layout_weichat"));

        mComfirmBtn = (Button) view.findViewById(loadId("gr_oppo_pay_comfirm"));

        mBackBtn.setOnClickListener(this);

        mLayoutAlipay.setOnClickListener(this);
        mLayoutWeicaht.setOnClickListener(this);
        mComfirmBtn.setOnClickListener(this);


        if (mParams != null){
            // The coin label is price times mRatio, so price 6 with ratio 10 shows 60. The button
            // shows paidAmount, which is read on its own and need not equal price.
            mPayMoney.setText(mParams.getPrice() * mRatio +"元宝");
            mComfirmBtn.setText("支付" +  mParams.paidAmount + "元");
        }

        // Cached for enterSelect. A null server id becomes the text "null" here, and enterSelect
        // later replaces it.
        payMoney = mParams.getPrice();
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;

        if (hideAlipay == 1){
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1){
            mLayoutWeicaht.setVisibility(View.GONE);
        }

        // When exactly one method is left visible, it is forced and its icon marked. When both are
        // visible, no icon is set here and the layout's own icons show until a tap. When both are
        // hidden, nothing is selected and onClick blocks confirm.
        if (hideAlipay == 1 && hideWx == 0){
            mPayType = WECHAT;
            enterSelect(mPayType,false);
        }
        if (hideAlipay == 0 && hideWx == 1){
            mPayType = ALIPAY;
            enterSelect(mPayType,false);
        }
    }

    // 选择支付方式
    private void enterSelect(int selectId,
                             boolean isSelected
    ) {
        // With false it only redraws the two icons; with true it starts payment for selectId.
        if (!isSelected) {
            if (selectId == ALIPAY) {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_true_oppo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_false_oppo"));
            } else {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_false_oppo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_true_oppo"));
            }
        } else {
            if (mParams == null) {
                Log.i(YJPayOppoDialog.class.getName(), "toPay WdToBuyInfo is null");
                return;
            }

            // This tests the params value, not the cached serverId, so both a null and an empty id
            // fall back to "1" in the params and in the cached copy.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
                serverId = "1";
            }

            // Channel code 300 goes with WECHAT and 301 with ALIPAY; any other selectId matches no
            // case and nothing is paid.
            switch (selectId) {
                case WECHAT:
                    //微信支付
                    doPay(300, "微信", serverId, payMoney, orderid, 0.6f, 0.4f);
                    break;
                case ALIPAY:
                    //支付宝
                    doPay(301, "支付宝", serverId, payMoney, orderid, 0.6f, 0.4f);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The checks are independent ifs rather than else-if; back only dismisses.
        if (view == mBackBtn) {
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

        if (view == mComfirmBtn) {
            // With both methods hidden nothing can be paid, so a maintenance toast is shown and no
            // payment starts.
            if (hideAlipay == 1 && hideWx == 1){
                ToastUtils.toastShow(getActivity(), "支付系统正在维护");
                return;
            }
            enterSelect(mPayType, true);
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
