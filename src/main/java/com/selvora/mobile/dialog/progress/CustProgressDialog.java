/*
 * A dimmed progress dialog with a transparent background that shows a themed ProgressDialogView.
 * The constructors set up the window and store the message. onCreate builds the view through
 * updateView, which creates it on the first call and afterwards only changes its text. dismiss
 * ends the view's theme animator before the dialog closes.
 */
package com.selvora.mobile.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvora.common.Log;
import com.selvora.theme.YJThemeFactory;

public class CustProgressDialog extends Dialog {
    private static final String TAG = CustProgressDialog.class.getSimpleName();
    private String message;
    private ProgressDialogView progressDialogView;

    public CustProgressDialog(final Context context) {
        // Theme 0 and an empty message; the empty text leaves the layout's own text in place.
        this(context, 0, "");
    }

    public CustProgressDialog(final Context context, final int theme) {
        this(context, theme, "");
    }

    public CustProgressDialog(final Context context, final int theme, final String message) {
        super(context, theme);

        // 无标题
        Window window = getWindow();
        // Window features must be requested before any content is set, which is why this runs
        // here, before updateView can call setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();

        // 透明度
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dialog window is drawn slightly translucent over the dimmed activity.
        lp.alpha = 0.95f;
        window.setAttributes(lp);

        // 背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        this.message = message;
    }

    public CustProgressDialog(final Context context, final String message) {
        this(context, 0, message);
    }

    @Override
    public void dismiss() {
        if (progressDialogView != null) {
            progressDialogView.clear();
        }

        super.dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateView(message);

        // Only outside touches are blocked; the cancelable setting is left unchanged.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged");
        if (hasFocus) {
            return;
        }

        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * If called before the first show, this creates the view at once; onCreate then calls it again
     * with the same message, which takes the setMessage branch.
     */
    public void updateView(final String message) {
        // Kept so that onCreate, on the first show, applies the latest message.
        this.message = message;
        if (progressDialogView == null) {
            progressDialogView = new ProgressDialogView(getContext(), YJThemeFactory.get().getProgressBackground(), YJThemeFactory.get().getProgressIcon(), message);
            setContentView(progressDialogView);
        } else {
            progressDialogView.setMessage(message);
        }

    }
}
