package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.fragment.YJExitDialogFragment;

/**
 * 默认界面：退出、支付
 */
public interface IYJDefaultUI extends IUI {

    /**
     * 退出对话框，bundle带wx_gzh_name、wxgzh_quit_img
     */
    void showExitDialog(Activity activity, Bundle bundle, YJExitDialogFragment.OnExitListener listener);

    /**
     * 支付对话框，paymentType为扩展支付方式（0无，101余额，102平台币）
     */
    void showPayDialog(Activity activity, SDKOrderParams params, int paymentType, String paymentDesc, String paymentIcon);
}
