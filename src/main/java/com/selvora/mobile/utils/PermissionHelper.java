package com.selvora.mobile.utils;

/**
 * 运行时权限
 */
public class PermissionHelper
{

    /**
     * 权限授予回调
     */
    public interface PermissionGrantedCallback
    {
        /**
         * @param tag         申请时传入的标记(调用方的标记, 原样返回)
         * @param permissions 授予的权限
         */
        void onPermissionGranted(String tag, String... permissions);
    }
}
