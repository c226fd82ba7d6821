/*
 * Shows short toasts from any thread; a null context, empty text and resource id 0 are all
 * ignored.
 */
package com.selvora.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

    /**
     * 显示短时提示, 非主线程调用时切到主线程
     */
    public static void toastShow(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread the toast is posted to the main looper, so it appears later and the
        // call returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 显示字符串资源对应的提示
     */
    public static void toastShow(Context context, int resId) {
        if (context == null || resId == 0) {
            return;
        }
        // The string is resolved here on the calling thread, before the text overload runs.
        toastShow(context, context.getString(resId));
    }
}
