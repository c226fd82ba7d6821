/*
 * Exit confirmation dialog. Confirm dismisses with BUTTON_POSITIVE and then calls the
 * OnExitListener with status 0; cancel dismisses with BUTTON_NEGATIVE. The official-account row,
 * with its text and its optional image, is filled from the arguments when the view is built. When
 * the name is empty the row stays hidden and no image is loaded.
 */
package com.selvora.mobile.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvora.mobile.utils.Utils;

/**
 * 退出游戏确认框
 * <p>
 * Arguments (as BaseSDK.exit puts them): "wx_gzh_name" and "wxgzh_quit_img". When the name is set,
 * the WeChat official-account row is shown, with the quit image loaded from its url.
 */
public class YJExitDialogFragment extends YJBaseFragment implements View.OnClickListener {

    /**
     * 确认退出
     */
    public interface OnExitListener {
        /**
         * @param status 0: 用户确认退出
         */
        void exitSuccess(int status);
    }

    private OnExitListener onExitListener;
    private View btnExit;
    private View btnCancel;

    public void setOnExitListener(OnExitListener listener) {
        this.onExitListener = listener;
    }

    @Override
    protected int getThemeStyle() {
        return loadStyle("yj_TipDialog");
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title must be removed before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(loadLayout("yj_exit_dialog"), container, false);
        btnExit = contentView.findViewById(loadId("yj_exit_confirm"));
        btnCancel = contentView.findViewById(loadId("yj_exit_cancel"));
        btnExit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        String gzhName = getArguments("wx_gzh_name", (String) null);
        View gzhLayout = contentView.findViewById(loadId("yj_exit_gzh_layout"));
        if (TextUtils.isEmpty(gzhName)) {
            gzhLayout.setVisibility(View.GONE);
        } else {
            gzhLayout.setVisibility(View.VISIBLE);
            TextView tvGzh = (TextView) contentView.findViewById(loadId("yj_exit_gzh_name"));
            // The name is inserted into a format string from resources.
            tvGzh.setText(String.format(getString("yj_exit_gzh_text"), gzhName));
            final ImageView ivGzh = (ImageView) contentView.findViewById(loadId("yj_exit_gzh_img"));
            String img = getArguments("wxgzh_quit_img", (String) null);
            if (!TextUtils.isEmpty(img)) {
                // The image arrives asynchronously and is shown only if a bitmap was decoded;
                // ivGzh is final so the callback can reach it.
                Utils.loadImage(getActivity(), img, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ivGzh.setImageBitmap(loadedImage);
                            ivGzh.setVisibility(View.VISIBLE);
                        }
                    }
                }, 0);
            }
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v == btnExit) {
            // buttonId is set before dismiss because onDismiss reports it; the exit callback fires
            // only after the dialog is dismissed.
            buttonId = DialogInterface.BUTTON_POSITIVE;
            dismiss();
            if (onExitListener != null) {
                onExitListener.exitSuccess(0);
            }
        } else if (v == btnCancel) {
            // Set explicitly so the listener sees BUTTON_NEGATIVE whatever value buttonId held
            // before.
            buttonId = DialogInterface.BUTTON_NEGATIVE;
            dismiss();
        }
    }
}
