/*
 * Static helpers for comparing dotted version strings, copying plain text to the clipboard, ending
 * the app and reading the package version name.
 */
package com.selvora.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用、进程相关的通用方法
 */
public class CommonUtils {

    /**
     * 比较两个版本号, 按"."分段逐段比较数字
     *
     * @return 大于0: version1较新; 0: 相同; 小于0: version2较新
     */
    public static int compareVersion(String version1, String version2) {
        // A null version becomes no parts, and the shorter list is padded with "0". So
        // compareVersion("1.0", "1") and compareVersion(null, "0") both give 0.
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            String p1 = i < parts1.length ? parts1[i].trim() : "0";
            String p2 = i < parts2.length ? parts2[i].trim() : "0";
            int result;
            // Numeric parts compare as numbers, so "1.10" against "1.9" gives 1 where text order
            // would give -1. If either part is not numeric, both are compared as text.
            if (StringUtils.isNumeric(p1) && StringUtils.isNumeric(p2)) {
                result = Long.valueOf(Long.parseLong(p1)).compareTo(Long.parseLong(p2));
            } else {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                // The first differing part decides, and its raw difference is reduced to 1 or -1.
                return result > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 复制文本到剪贴板
     *
     * @param label 剪贴内容的描述
     */
    public static void copy2Clipboard(Context context, String text, String label) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service the copy is skipped silently; a null label becomes an empty
        // one.
        if (manager == null) {
            return;
        }
        manager.setPrimaryClip(ClipData.newPlainText(label == null ? "" : label, text));
    }

    /**
     * 退出应用: 关闭页面并结束进程
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        // The process is killed even when activity is null; only the finish step depends on it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 获取应用版本名, 取不到时返回""
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("getVersion: " + e.getMessage());
        }
        return "";
    }
}
