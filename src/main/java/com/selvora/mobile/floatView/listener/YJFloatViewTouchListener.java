/*
 * Turns touches on the floating icon into drags that follow the finger and, on release, dock it
 * against the nearer screen edge. Everything the host should react to is posted as an integer
 * message code to the bound Handler. setFloatViewOnTouch must run first, because onTouch declines
 * every event until a float view is bound. The host pushes the icon position in through
 * notifyChange or setRecodePosition and reads it back with getY. The small, popup-open and timer
 * flags are set from outside and only decide which messages a gesture sends. onDestroy unbinds and
 * clears the flags but keeps the last position.
 */
package com.selvora.mobile.floatView.listener;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvora.mobile.floatView.IFloatView;

/**
 * 悬浮图标拖动: 拖动、贴边停靠、放大
 */
public class YJFloatViewTouchListener implements IFloatViewTouchListener {

    /**
     * Created lazily by getInstance with no locking, so every caller shares one position and one
     * set of flags.
     */
    private static YJFloatViewTouchListener mInstance;

    private Handler mHandler;

    private IFloatView mFloatView;

    /**
     * Distance in pixels that the finger may travel and still count as a tap rather than a drag.
     */
    private int mTouchSlop;

    /**
     * 悬浮图标位置
     */
    private int mX;
    private int mY;

    /**
     * 按下时的触点与图标位置
     */
    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;

    /**
     * Set once the current gesture passes the slop; it decides whether UP or CANCEL docks the icon
     * and consumes the event.
     */
    private boolean mIsMoved;

    private boolean mIsFloatSmall;

    private boolean mIsPopShow;

    private boolean mIsStartTimer;

    private YJFloatViewTouchListener() {
    }

    public static YJFloatViewTouchListener getInstance() {
        if (mInstance == null) {
            mInstance = new YJFloatViewTouchListener();
        }
        return mInstance;
    }

    /**
     * 绑定到悬浮图标所在的activity与handler
     */
    public void setFloatViewOnTouch(Activity activity, Handler handler, IFloatView floatView) {
        mHandler = handler;
        mFloatView = floatView;
        // The slop is scaled for the activity's screen density, so it must be read from a Context.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    private void sendMessage(int what) {
        // Messages are silently dropped before binding and after onDestroy.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mFloatView == null) {
            return false;
        }
        // Taps return false, so the view's own click handling still runs; only a drag and its
        // release return true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                // The icon position is snapshotted at DOWN so that each move is an offset from the
                // start, not an accumulated sum.
                mDownX = mX;
                mDownY = mY;
                mIsMoved = false;
                if (mIsFloatSmall) {
                    // 放大
                    sendMessage(10021);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // The icon stays put while its menu is open.
                if (mIsPopShow) {
                    return false;
                }
                int dx = (int) (event.getRawX() - mDownRawX);
                int dy = (int) (event.getRawY() - mDownRawY);
                // With a slop of 16, a finger 10 px right and 5 px down is still a tap; once the
                // slop is passed, mIsMoved keeps later small offsets moving the icon.
                if (!mIsMoved && Math.abs(dx) <= mTouchSlop && Math.abs(dy) <= mTouchSlop) {
                    return false;
                }
                if (!mIsMoved) {
                    mIsMoved = true;
                    // Clears the pressed look so the icon doesn't appear held down while it is
                    // dragged.
                    v.setPressed(false);
                    // The shrink timer is stopped for the drag; docking restarts it.
                    if (mIsStartTimer) {
                        mIsStartTimer = false;
                        sendMessage(10023);
                    }
                }
                // Icon down at (100,200) and finger moved (+40,-30) gives moveTo(140,170).
                mX = mDownX + dx;
                mY = mDownY + dy;
                mFloatView.moveTo(mX, mY, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap ends unconsumed so the view can treat it as a click.
                if (!mIsMoved) {
                    return false;
                }
                mIsMoved = false;
                dock();
                return true;
            default:
                return false;
        }
    }

    /**
     * 贴到较近的一边, 左 10013, 右 10022
     */
    private void dock() {
        // Clamps y to [0, screenHeight - iconHeight], then picks the edge by the icon's centre.
        // With screen 1080 and icon 120, x 400 gives centre 460 < 540, so it goes left to x=0; x
        // 500 gives 560, so it goes right to x=960.
        int maxY = mFloatView.getScreenHeight() - mFloatView.getIconHeight();
        mY = Math.max(0, Math.min(mY, maxY));
        final int gravity;
        if (mX + mFloatView.getIconWidth() / 2 < mFloatView.getScreenWidth() / 2) {
            mX = 0;
            gravity = 10013;
        } else {
            mX = mFloatView.getScreenWidth() - mFloatView.getIconWidth();
            gravity = 10022;
        }
        mFloatView.moveTo(mX, mY, true);
        sendMessage(gravity);
    }

    @Override
    public int getY() {
        return mY;
    }

    @Override
    public void isFloatHint(boolean isShowHint, int state) {
        // The 10027 message goes out before the state code, and the state code is forwarded
        // unchanged either way.
        if (isShowHint) {
            // 缩小为贴边图标
            sendMessage(10027);
        }
        sendMessage(state);
    }

    @Override
    public void notifyChange() {
        // Pulls the icon's real position so the next drag starts from where the view actually is.
        if (mFloatView != null) {
            Point position = mFloatView.getPosition();
            mX = position.x;
            mY = position.y;
        }
    }

    @Override
    public void onDestroy() {
        mHandler = null;
        mFloatView = null;
        mIsMoved = false;
        mIsFloatSmall = false;
        mIsPopShow = false;
        mIsStartTimer = false;
    }

    @Override
    public void setFloatSmall(boolean isSmall) {
        mIsFloatSmall = isSmall;
    }

    @Override
    public void setPopShow(boolean isShow) {
        mIsPopShow = isShow;
    }

    @Override
    public void setRecodePosition(boolean isRecode, int x, int y) {
        // Position is overwritten only when isRecode is true.
        if (isRecode) {
            mX = x;
            mY = y;
        }
    }

    @Override
    public void setStartTimer(boolean isStart) {
        mIsStartTimer = isStart;
    }
}
