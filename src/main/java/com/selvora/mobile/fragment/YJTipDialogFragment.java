/*
 * Builds a reusable prompt dialog. The setDialogArguments overloads pack the title, message,
 * button texts and footer into the fragment arguments. initArguments reads them back when the view
 * is built, and getContentView applies only the non-empty values over the layout defaults. The
 * hide flag and both click listeners are kept in fields rather than arguments, and onStart sizes
 * the window according to screen orientation. Each button stores its id, dismisses the dialog,
 * then calls its listener.
 */
package com.selvora.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * 公用提示DialogFragment
 * 
 *
 */
public class YJTipDialogFragment extends YJBaseFragment {
    /**
     * Keys written by setDialogArguments; initArguments reads back any key that is absent as an
     * empty string.
     */
    static final String ARGUMENT_TITLE = "YJTipDialogFragment.title";
	static final String ARGUMENT_MESSAGE = "YJTipDialogFragment.msg";
	static final String ARGUMENT_POSITIVE = "YJTipDialogFragment.positiveText";
	static final String ARGUMENT_NEGATIVE = "YJTipDialogFragment.negativeText";
	static final String ARGUMENT_FOOTER   = "YJTipDialogFragment.footerText";

	/**
	 * Read only in getContentView, so hideNegativeButton must be called before the view is built.
	 */
	private boolean isHideNegative = false;
	private String msg;
	private String title;
    private String positiveText;
    private String negativeText;
	private String footerText;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener cancelClickListener;

    /**
     * When no arguments were set, every text field stays null; TextUtils.isEmpty treats null as
     * empty, so the layout's own texts remain.
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (null != args) {
            // Bundle.getString returns the given default, "", when the key is missing, as for any
            // value that setDialogArguments skipped.
            title = args.getString(ARGUMENT_TITLE, "");
            msg = args.getString(ARGUMENT_MESSAGE, "");
            positiveText = args.getString(ARGUMENT_POSITIVE, "");
            negativeText = args.getString(ARGUMENT_NEGATIVE, "");
            footerText = args.getString(ARGUMENT_FOOTER, "");

        }

    }

    @Override
    protected int getThemeStyle() {
        return loadStyle("yj_TipDialog");
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initArguments();
        View contentView = inflater.inflate(   loadLayout(getSDKTheme().tipLayout()), container);
        //提示内容
        TextView textView = (TextView) contentView.findViewById(loadId("gr_tip_dialogfragment_msg"));
        textView.setText(msg);
        // Lets a long message scroll inside its own TextView instead of stretching the dialog.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        //取消按钮
        Button cancelButton = (Button) contentView.findViewById(loadId("gr_tip_dialogfragment_cancel_btn"));
        //确定按钮
        Button confirmButton = (Button) contentView.findViewById(loadId("gr_tip_dialogfragment_confirm_btn"));


        // The title is only replaced when one was given; otherwise the layout's text is kept.
        if (!TextUtils.isEmpty(title)) {
            TextView  titleTextView = (TextView) contentView.findViewById(loadId("yj_tip_tv_title"));
            titleTextView.setText(title);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            confirmButton.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            cancelButton.setText(negativeText);
        }
		TextView textView_footer = (TextView) contentView
				.findViewById(loadId("hx_tv_tip_footer"));
		// The footer is shown only when it has text and is removed from the layout otherwise.
		if(!TextUtils.isEmpty(footerText)){
			textView_footer.setVisibility(View.VISIBLE);
			textView_footer.setText(footerText);

		} else {
			textView_footer.setVisibility(View.GONE);
		}



        // The separator is hidden as well, so a single confirm button is left without a divider.
        if (isHideNegative) {
            cancelButton.setVisibility(View.GONE);
            View view = contentView
                    .findViewById(loadId("yj_tip_dialogfragment_separator"));
            view.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is recorded in the inherited buttonId field before dismiss(); the
                // listener then receives getDialog() and that same id.
                buttonId = DialogInterface.BUTTON_NEGATIVE;
                dismiss();
                if (null != cancelClickListener) {
                    cancelClickListener.onClick(getDialog(), buttonId);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same order as the cancel button: record BUTTON_POSITIVE, dismiss, then
                // notify the listener if one was set.
                buttonId = DialogInterface.BUTTON_POSITIVE;
                dismiss();
                if (null != positiveClickListener) {
                    positiveClickListener.onClick(getDialog(), buttonId);
                }
            }
        });

        return contentView;
    }

    /**
     * 设置是否需要隐藏negativeButton按钮
     *
     * @param isHideNegative
     */
    public void hideNegativeButton(boolean isHideNegative) {
        this.isHideNegative = isHideNegative;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1920x1080 landscape screen the width becomes 1056 pixels (55%); on a 1080x1920
        // portrait screen it becomes 864 (80%). The height wraps the content in both cases.
        if (dm.widthPixels > dm.heightPixels) {
            getDialog().getWindow().setLayout(
                    (int) (dm.widthPixels * 0.55),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout(
                    (int) (dm.widthPixels * 0.8),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Kept only in this field and never put in the arguments.
     */
    public void setPositiveClickListener(
            DialogInterface.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public void setCancelClickListener(
            DialogInterface.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * 构造提示框参数
     *
     * @param msg
     *            提示文本
     */
    public void setDialogArguments(String msg) {
        // Chains through the overloads with a null title, null button texts and a null footer, so
        // only the message key is stored.
        setDialogArguments(msg, null, null);
    }

    /**
     * 构造提示框参数
     *
     * @param msg
     *            提示文本
     * @param positiveText
     *            确定按钮文本
     * @param negativeText
     *            取消按钮文本
     */
    public void setDialogArguments(String msg, String positiveText,
                                   String negativeText) {
        setDialogArguments(null, msg, positiveText, negativeText);
    }
    /**
     * 构造提示框参数
     *
     * @param title
     *            提示框标题
     * @param msg
     *            提示文本
     * @param positiveText
     *            确定按钮文本
     * @param negativeText
     *            取消按钮文本
     */
    public void setDialogArguments(String title, String msg, String positiveText, String negativeText) {
    	setDialogArguments(title, msg, positiveText, negativeText, null);
    }

    /**
     * 构造提示框参数
     *
     * @param title
     *            提示框标题
     * @param msg
     *            提示文本
     * @param positiveText
     *            确定按钮文本
     * @param negativeText
     *            取消按钮文本
     * @param footerText
     *            提示文本下面的小文本
     */
    public void setDialogArguments(String title, String msg,
			String positiveText, String negativeText, String footerText) {
        // A fresh bundle replaces any earlier arguments, and empty values are skipped. For
        // example, setDialogArguments("Hi") stores only the message, and initArguments reads the
        // other keys as "".
        Bundle args = new Bundle();
        if(!TextUtils.isEmpty(title)) args.putString(ARGUMENT_TITLE, title);
        if(!TextUtils.isEmpty(msg)) args.putString(ARGUMENT_MESSAGE, msg);
        if(!TextUtils.isEmpty(positiveText)) args.putString(ARGUMENT_POSITIVE, positiveText);
        if(!TextUtils.isEmpty(negativeText)) args.putString(ARGUMENT_NEGATIVE, negativeText);
        if(!TextUtils.isEmpty(footerText)) args.putString(ARGUMENT_FOOTER, footerText);
        setArguments(args);
    }
}
