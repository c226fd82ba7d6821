/*
 * A payment-method picker dialog built from the order parameters it is given. setupView looks up
 * the rows and title bar by resource name and registers this dialog as each one's click listener.
 * It fills in the coin and price texts, picks whether the Alipay row or the phone-card row is
 * shown, and takes copies of price, server id and order id. onClick sizes a popup from the screen
 * and sends the WeChat and Alipay rows through enterSelect to doPay. The QQ and phone-card rows
 * only show a notice, and the close button dismisses the dialog.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.ScreenUtils;

/**
 * 微信支付 300
 * 支付宝 301
 */

public class YJPayYsdkDialog extends BasePayDialog implements View.OnClickListener {

    private static final String TAG = "YJPayYsdkDialog";

    private ImageView mCloseBtn;
    private TextView mTitleText;

    private RelativeLayout mLayoutWeicaht; // 微信支付
    private RelativeLayout mLayoutAlipay;  // 支付宝支付
    private RelativeLayout mLayoutQQWallet; // QQ钱包支付
    private RelativeLayout mLayoutQQCoin;   // QQ币支付
    private RelativeLayout mLayoutQQCard;   // QQ卡支付
    private RelativeLayout mLayoutPhoneCard; // 话费支付
    /**
     * Supplied at construction; the source of the display texts and of the values copied in
     * setupView, and the object enterSelect fills with defaults.
     */
    private SDKOrderParams mParams;

    private boolean isPaying = false;
    private int payMoney;
    private String serverId;
    private String orderid;

    /**
     * Copied from the params; only the value 1 changes which rows setupView shows.
     */
    private int hideAlipay;

    private TextView mGameCoin;
    private TextView mRmbCoin;
    /**
     * Starts as WECHAT; onClick overwrites it before every enterSelect call.
     */
    private int mPayType = WECHAT;
    /**
     * Multiplier from price to the displayed coin count, taken from params.ratio.
     */
    private int mRatio;

    /**
     * When true and the state reports landscape, close() requests portrait and resets it to false.
     */
    private boolean isChangeScreenOrientation = false;

    /**
     * params is dereferenced at once for hideAlipay and ratio, so it must be non-null here.
     */
    public YJPayYsdkDialog(Activity activity, SDKOrderParams params) {
        super(activity, ResLoader.get(activity).style("yj_PayDialog_ysdk"));
        mParams = params;
        hideAlipay = params.hideAlipay;
        mRatio = params.ratio;
    }

    @Override
    protected int getWindowAnimationsId() {
        return loadStyle("yj_dialogWindowAnim");
    }

    @Override
    protected int getContentLayoutId() {
        // The theme chooses the layout name for the key "YSDK", and loadLayout resolves it to an
        // id.
        return loadLayout(getSDKTheme().payLayout("YSDK"));
    }

    @Override
    protected void setupView(View v) {
        mCloseBtn = (ImageView) v
                .findViewById(loadId("gr_ysdk_dialog_title_bar_button_close"));
        mCloseBtn.setOnClickListener(this);

        mTitleText = (TextView) v
                .findViewById(loadId("gr_ysdk_dialog_title_bar_titletext"));
        mLayoutWeicaht = (RelativeLayout) v
                .findViewById(loadId("gr_ysdk_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);
        mLayoutAlipay = (RelativeLayout) v
                .findViewById(loadId("gr_ysdk_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);
        mLayoutQQWallet = (RelativeLayout) v
                .findViewById(loadId("gr_ysdk_pay_part_layout_qqwallet"));
        mLayoutQQWallet.setOnClickListener(this);
        mLayoutQQCoin = (RelativeLayout) v
                .findViewById(loadId("gr_ysdk_pay_part_layout_qqcoin"));
        mLayoutQQCoin.setOnClickListener(this);
        mLayoutQQCard = (RelativeLayout) v
                .findViewById(loadId("gr_ysdk_pay_part_layout_qqcard"));
        mLayoutQQCard.setOnClickListener(this);
        mLayoutPhoneCard = (RelativeLayout) v
                .findViewById(loadId("gr_ysdk_pay_part_layout_phonecard"));
        mLayoutPhoneCard.setOnClickListener(this);

        mGameCoin = (TextView) v
                .findViewById(loadId("gr_ysdk_pay_game_coin"));
        mRmbCoin = (TextView) v
                .findViewById(loadId("gr_ysdk_pay_rmb_coin"));

        // Both amount texts are set only when a product name is present; otherwise they keep the
        // layout's text.
        if (mParams.getProductName() != null) {
            // Integer product, e.g. price 6 with ratio 10 shows "元宝 × 60".
            mGameCoin.setText("元宝 × " + mParams.getPrice() * mRatio);
        }
        if (mParams.getProductName() != null) {
            mRmbCoin.setText("￥" + mParams.paidAmount);
        }
        mTitleText.setText("确认支付方式");
        // hideAlipay == 1 hides the Alipay row and shows the phone-card row. Any other value does the
        // reverse, so exactly one of the two is ever visible.
        if (hideAlipay != 1) {
            mLayoutAlipay.setVisibility(View.VISIBLE);
            mLayoutPhoneCard.setVisibility(View.GONE);
        } else {
            mLayoutAlipay.setVisibility(View.GONE);
            mLayoutPhoneCard.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "onCreate");
        // These values are taken from mParams once, at view setup. doPay receives these copies;
        // enterSelect writes a missing server id's default into both mParams and serverId.
        payMoney = mParams.getPrice();
        // Concatenation makes a null server id the text "null"; enterSelect later sees the null in
        // mParams and replaces serverId with "1".
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;

        applyDialogCompat();
    }

    /**
     * width and height come from getPopSize and go unchanged to doPay. Any type other than WECHAT
     * or ALIPAY does nothing after the defaults are written.
     */
    private void enterSelect(int type, int width, int height) {

        if(mParams == null)
        {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return;
        }

        if (TextUtils.isEmpty(mParams.getServerId())) {
            mParams.setServerId("1");
            serverId = "1";
        }
        // Only null gets the default description; an empty string is kept.
        if (mParams.getProductDesc() == null) {
            mParams.setProductDesc("商品");
        }
        switch (type) {
            case WECHAT:
                doPay(300, "微信", serverId, payMoney, orderid,width,height);
                break;
            case ALIPAY:
                doPay(301, "支付宝", serverId, payMoney, orderid,width,height);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the longer screen side for width and the shorter for height, so the size is the same in
     * either orientation; e.g. 1080x1920 or 1920x1080 both give {960, 432}.
     */
    private int[] getPopSize(Context context) {
        int pxScreenWidth = ScreenUtils.getScreenWidth(context);
        int pxScreenHeight = ScreenUtils.getScreenHeight(context);
        float dialogDefaultWidth = pxScreenWidth > pxScreenHeight ? pxScreenWidth : pxScreenHeight;
        float dialogDefaultHeight = pxScreenWidth > pxScreenHeight ? pxScreenHeight : pxScreenWidth;

        return new int[]{(int) (dialogDefaultWidth * 0.5f), (int) (dialogDefaultHeight * 0.4f)};
    }

    @Override
    public void onClick(View v) {
        if (v != mCloseBtn) {
            int[] popSize = getPopSize(getActivity());

            if (v == mLayoutWeicaht) {
                mPayType = WECHAT;
                enterSelect(mPayType, popSize[0], popSize[1]);
            }
            if (v == mLayoutAlipay) {
                mPayType = ALIPAY;
                enterSelect(mPayType,popSize[0], popSize[1]);
            }
            // With hideAlipay 1 the Alipay row is gone and the phone-card row only leads here, so
            // WeChat is then the only row that reaches doPay.
            if (v == mLayoutQQWallet || v == mLayoutQQCoin || v == mLayoutQQCard || v == mLayoutPhoneCard) {
                showPayInterceptDialog(getActivity(), "该支付方式暂未开通，请选择微信支付！", popSize[0], popSize[1]);
            }

        } else {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void close() {
        if (isChangeScreenOrientation) {
            if (YJState.get().getScreenOrientation() == YJAPI.SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isChangeScreenOrientation = false;
            }
        }
        super.dismiss();
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        // The dialog content wraps its size in both directions.
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
}
