/*
 * Sends SDK logs to android.util.Log under one tag. The static debug flag starts on and gates only
 * d and i; w and e always print. String.valueOf turns a null message into "null" rather than
 * failing.
 */
package com.selvora.common;

/**
 * SDK日志, 由 YJAPI.setLogDebug / YJSDKParams.isLogDebug 控制是否打印调试日志
 */
public class Log {

    public static final String TAG = "YJSDK";

    private static boolean debug = true;

    /**
     * 打开或关闭调试日志(d/i), 警告和错误日志始终输出
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
