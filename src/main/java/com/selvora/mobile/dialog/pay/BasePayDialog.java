/*
 * Base for wallet payment dialogs. It checks that the client app for the chosen action is
 * installed, then passes serverId, payCount and order to actionListener in a Bundle. If the app is
 * missing, it shows a popup asking the user to install it. The two doPay overloads choose sizing
 * either by screen-height fractions or by pixel size, and pass zeros for the other pair.
 * showPayInterceptDialog applies whichever pair is fully positive.
 */
package com.selvora.mobile.dialog.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.utils.Utils;

public abstract class BasePayDialog extends YJBaseDialog {


    /**
     * These selection codes are used by subclasses and are separate from the action codes 300 and
     * 301 that go to doPay.
     */
    static final int WECHAT = 0;
    static final int ALIPAY = 1;
    static final int BALANCE = 2;
    static final int PLATFORM_COIN = 3;

    public BasePayDialog(@NonNull Context context) {
        this(context, ResLoader.get(context).style("yj_PayDialog_vivo"));
    }

    public BasePayDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BasePayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Returns true only when the client is installed and actionListener is non-null, after
     * handleAction has been called. If the client is missing it shows the popup and returns false.
     * If there is no listener it returns false and shows nothing.
     */
    private boolean payment(int action, String platform,
                            String serverID, int payCount, String orderID,
                            float wscale, float hscale, int width, int height) {

        boolean installed = false;
        // Action 301 checks for the Alipay client; every other action, including 300, checks for
        // WeChat.
        switch (action) {
            case 301:
                installed = Utils.isAlipayClientAvailable(getActivity());
                break;
            default:
                installed = Utils.isWeChatClientAvailable(getActivity());
                break;
        }
        if (!installed) {
            // The platform name given by the caller is formatted into the install message.
            showPayInterceptDialog(getActivity(), String.format("您未安装%s，请安装后重试！", platform), wscale, hscale, width, height);
        } else if (actionListener != null) {
            Bundle params = new Bundle();
            params.putString("ActionCode.Argument.serverId", serverID);
            // The amount is sent as a decimal string, so 6 becomes "6".
            params.putString("ActionCode.Argument.payCount", String.valueOf(payCount));
            params.putString("ActionCode.Argument.order", orderID);
            actionListener.handleAction(action, this, params);
            return true;
        }
        return false;
    }

    protected boolean doPay(int action, String platform, String serverID, int payCount, String orderID, float wscale, float hscale) {
        // Zero width and height mean only the scale pair can size the popup.
        return payment(action, platform, serverID, payCount, orderID, wscale, hscale, 0, 0);
    }

    protected boolean doPay(int action, String platform, String serverID, int payCount, String orderID, int width, int height) {
        return payment(action, platform, serverID, payCount, orderID, 0, 0, width, height);
    }

    protected void showPayInterceptDialog(Activity activity, String msg, float wscale, float hScale) {
        showPayInterceptDialog(activity, msg, wscale, hScale, 0, 0);
    }

    protected void showPayInterceptDialog(Activity activity, String msg, int width, int height) {
        showPayInterceptDialog(activity, msg, 0, 0, width, height);
    }

    protected void showPayInterceptDialog(Activity activity, String msg,
                                        float wscale, float hscale,
                                        int width, int height) {
        final PopupWindow popupWindow = new PopupWindow(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View contentView = inflater.inflate(loadLayout("yj_pay_intercept_ysdk"), null);
        popupWindow.setContentView(contentView);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both scales multiply heightPixels, so width is also a fraction of screen height. For
        // example, a height of 1080 with scales 0.65 and 0.45 gives 702 by 486. If neither pair is
        // fully positive, the PopupWindow keeps its default size.
        if (wscale > 0 && hscale > 0) {
            popupWindow.setWidth((int) (metrics.heightPixels * wscale));
            popupWindow.setHeight((int) (metrics.heightPixels * hscale));
        } else if (width > 0 && height > 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }

        popupWindow.setOutsideTouchable(true);
        // A fully transparent color drawable serves as the popup background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        //显示内容
        TextView messageTextView = (TextView) contentView.findViewById(loadId("gr_pay_intercept_msg"));
        messageTextView.setText(msg);
        //确认按钮响应
        Button confirmButton = (Button) contentView.findViewById(loadId("gr_pay_intercept_ok"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //显示弹窗
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

}
