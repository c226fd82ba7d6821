/*
 * Watches the display service and reports screen rotation changes to a single
 * OnOrientationListener on the main thread. registerListener records the current rotation as the
 * baseline and subscribes. Each later display change re-reads the rotation and calls back only
 * when it differs from the last value seen. The isRegistered flag turns repeated register or
 * unregister calls into no-ops.
 */
package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * 屏幕旋转监听
 */
public class YJOrientationListener implements DisplayManager.DisplayListener {

    private final Context mContext;

    private OnOrientationListener mListener;

    /**
     * registerListener replaces this -1 with the real rotation before any callback can arrive.
     */
    private int mRotation = -1;

    private boolean isRegistered;

    public YJOrientationListener(Context context) {
        mContext = context;
    }

    public void setOrientationListener(OnOrientationListener listener) {
        mListener = listener;
    }

    /**
     * 开始监听
     */
    public void registerListener() {
        if (isRegistered) {
            return;
        }
        mRotation = getRotation();
        // A main-looper handler makes onDisplayChanged, and so the listener, run on the UI thread.
        getDisplayManager().registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        isRegistered = true;
    }

    /**
     * 停止监听
     */
    public void unregisterListener() {
        if (!isRegistered) {
            return;
        }
        getDisplayManager().unregisterDisplayListener(this);
        isRegistered = false;
    }

    private DisplayManager getDisplayManager() {
        return (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
    }

    private int getRotation() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display whatever displayId changed, so changes on other displays
        // report nothing unless the default one rotated too.
        return wm.getDefaultDisplay().getRotation();
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        int rotation = getRotation();
        // Only a change of rotation is reported, e.g. ROTATION_0 to ROTATION_90.
        if (rotation != mRotation) {
            mRotation = rotation;
            if (mListener != null) {
                mListener.onOrientationChanged(rotation);
            }
        }
    }

    /**
     * 屏幕旋转回调
     */
    public interface OnOrientationListener {
        /**
         * @param rotation Surface.ROTATION_*
         */
        void onOrientationChanged(int rotation);
    }
}
