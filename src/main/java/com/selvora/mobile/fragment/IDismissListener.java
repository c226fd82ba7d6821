package com.selvora.mobile.fragment;

import android.content.DialogInterface;

/**
 * 对话框关闭监听, 带上关闭它的按钮
 */
public interface IDismissListener {

    /**
     * @param dialog 被关闭的对话框
     * @param which  关闭它的按钮, 如 DialogInterface.BUTTON_POSITIVE
     */
    void onDismiss(DialogInterface dialog, int which);
}
