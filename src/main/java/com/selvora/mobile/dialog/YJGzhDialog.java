/*
 * Shows an official-account name and its QR code, loading the code image asynchronously from the
 * given address. The user can copy the name to the clipboard or close the dialog. Both buttons
 * share one click handler, which tells them apart by comparing the clicked view with the stored
 * fields.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvora.common.CommonUtils;
import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.Utils;

/**
 * 微信公众号：名称及二维码
 */
public class YJGzhDialog extends YJBaseDialog implements View.OnClickListener {

    private final String mWechatName;
    private final String mQrcode;

    private View mCopyButton;
    private View mCloseButton;

    public YJGzhDialog(@NonNull Context context, String wechatName, String qrcode) {
        super(context);
        mWechatName = wechatName;
        mQrcode = qrcode;
    }

    @Override
    protected int getContentLayoutId() {
        // The layout resource name comes from the current SDK theme, so each theme can supply its
        // own layout.
        return loadLayout(getSDKTheme().gzhLayout());
    }

    @Override
    protected void setupView(View contentView) {
        TextView tvName = (TextView) contentView.findViewById(loadId("yj_gzh_name"));
        tvName.setText("微信公众号：" + mWechatName);
        final ImageView ivQrcode = (ImageView) contentView.findViewById(loadId("yj_gzh_qrcode"));
        // With an empty address no load starts, and the image view keeps whatever the layout gives
        // it.
        if (!TextUtils.isEmpty(mQrcode)) {
            Utils.loadImage(mContext, mQrcode, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A finished load with no bitmap leaves the view unchanged rather than
                    // clearing it.
                    if (loadedImage != null) {
                        ivQrcode.setImageBitmap(loadedImage);
                    }
                }
            });
        }
        mCopyButton = contentView.findViewById(loadId("yj_gzh_copy"));
        // Copy and close buttons are optional in the layout; a missing one is simply not wired.
        if (mCopyButton != null) {
            mCopyButton.setOnClickListener(this);
        }
        mCloseButton = getCloseButton(contentView, -1);
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCopyButton) {
            // Copies only the bare name, without the prefix shown in the text view, under the
            // clipboard label "wechat".
            CommonUtils.copy2Clipboard(mContext, mWechatName, "wechat");
            ToastUtils.toastShow(mContext, "已复制公众号名称，请在微信中搜索关注");
        } else if (v == mCloseButton) {
            close();
        }
    }
}
