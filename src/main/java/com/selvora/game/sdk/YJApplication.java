/*
 * Application entry that creates the SDK manager when the base context is attached. It forwards
 * attach and create to the manager, and forwards attach, create and configuration changes to the
 * application listener the manager supplies. The manager must be created in attachBaseContext,
 * because onCreate later reaches it only through SDKManager.getManager().
 */
package com.selvora.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 应用程序入口
 */
public class YJApplication extends Application {

    /**
     * 禁止弹出 Hidden API 限制弹窗, for P(9.0) 以上版本手机使用
     */
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the hidden-API warning as already shown on the current ActivityThread; any
            // reflection failure is swallowed, and the method then has no effect.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception ignored) {
        }
    }

    private IApplicationListener listener;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("YJApplication attachBaseContext");
        //初始化OAID
        try {
            // A failure in the OAID library setup is only printed, so the SDK manager is still
            // created below.
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener = SDKManager.create(base).newApplicationInstance();
        SDKManager.getManager().onAppAttachBaseContext(base);
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("YJApplication onConfigurationChanged");
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disableAPIDialog();
        Log.d("YJApplication onCreate");
        SDKManager.getManager().onAppCreate();
        if (listener != null) {
            // The listener was created in attachBaseContext; here it receives the SDK config after
            // the manager's own onAppCreate.
            listener.onProxyCreate(SDKManager.getManager().getSDKConfig());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("YJApplication onTerminate");
    }
}
