/*
 * Limits minors to playing on Friday, Saturday and Sunday from 20:00 to 21:00, by the device's
 * local clock. start() decides from the age: adults are allowed at once, and minors outside the
 * window are refused with status 2. Minors inside the window get a main-thread timer that re-runs
 * check() until the window ends, then get status 1. The timer also shows one toast five minutes
 * before the end. setActivity and setAntiAddictionCallback must be called before start(), or its
 * toasts and result are skipped. updateTime() and resume() pause and restart the timer around
 * background and foreground switches.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;

import java.util.Calendar;

/**
 * 防沉迷：未成年人只能在周五、周六、周日20时至21时游戏
 */
public class YJAntiAddictionOperator {

    /**
     * 结果回调
     */
    public interface AntiAddictionCallback {
        /**
         * @param ret    true：可以继续游戏，false：已被限制
         * @param status 0：成年或可游戏，1：游戏时间已用完，2：不在可游戏时段
         * @param msg    提示
         */
        void onAntiAddictionResult(boolean ret, int status, String msg);
    }

    /**
     * An age of 17 counts as a minor; 18 and above count as adult.
     */
    private static final int ADULT_AGE = 18;
    /**
     * The window is hour 20 included to hour 21 excluded, so 20:59 is inside and 21:00 is outside.
     */
    private static final int START_HOUR = 20;
    private static final int END_HOUR = 21;
    /**
     * 结束前多久提醒（分钟）
     */
    private static final int REMIND_MINUTES = 5;

    private static final String LIMIT_TIPS = "根据国家防沉迷规定，未成年人仅可在周五、周六、周日20时至21时进行游戏，请合理安排游戏时间。";

    private final IUI mUi;
    /**
     * Bound to the main looper, so check() and the toasts it shows run on the UI thread whatever
     * thread posted them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Activity mActivity;
    private AntiAddictionCallback mCallback;
    private String mToken;
    /**
     * Kept after clear(), so isShowTimeTips still answers for the last user who was started.
     */
    private boolean isMinor = false;
    private boolean isStarted = false;
    private boolean hasReminded = false;

    /**
     * 在线开始时间，暂停时为0
     */
    private long mOnlineStart = 0;
    /**
     * 本次登录累计在线时长（毫秒）
     */
    private long mOnlineTime = 0;

    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    public YJAntiAddictionOperator(IPresenter presenter, IConnector connector, IUI ui) {
        this.mUi = ui;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setAntiAddictionCallback(AntiAddictionCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 开始检测
     *
     * @param token 用户标识
     * @param age   年龄（周岁）
     * @param sign  签名，可为null
     */
    public void start(String token, int age, String sign) {
        mToken = token;
        isMinor = age < ADULT_AGE;
        isStarted = true;
        hasReminded = false;
        mOnlineTime = 0;
        mOnlineStart = System.currentTimeMillis();
        Log.d("anti addiction start, user " + token + ", age " + age);
        // Adults get a success result and no timer, so check() never runs for them.
        if (!isMinor) {
            notifyResult(true, 0, "");
            return;
        }
        // For example, on Friday at 20:40 the remaining time is 20 minutes: a "20 minute" toast is
        // shown, and schedule posts the next check 15 minutes later.
        long remain = getRemainTime(System.currentTimeMillis());
        if (remain <= 0) {
            // Outside the window the session never starts. Status 2 means "not in the play
            // window", while check() uses 1 when the window has run out during play.
            isStarted = false;
            notifyResult(false, 2, LIMIT_TIPS);
            return;
        }
        if (mActivity != null) {
            mUi.showToast(mActivity, "您今日剩余游戏时间" + toMinutes(remain) + "分钟");
        }
        notifyResult(true, 0, "");
        schedule(remain);
    }

    /**
     * 记录在线时长（切后台、回前台时调用）
     */
    public void updateTime() {
        if (!isStarted) {
            return;
        }
        long now = System.currentTimeMillis();
        // The method toggles state. start() leaves mOnlineStart set, so the first call counts as
        // going to the background and adds the elapsed time; the next call restarts the count.
        if (mOnlineStart > 0) {
            mOnlineTime += now - mOnlineStart;
            mOnlineStart = 0;
            // 切到后台：停止计时
            mHandler.removeCallbacks(mCheckTask);
        } else {
            // Coming back does not reschedule here; resume() calls check(), which posts the next
            // run.
            mOnlineStart = now;
        }
        Log.d("anti addiction online " + toMinutes(mOnlineTime) + " min, user " + mToken);
    }

    /**
     * 回到前台时重新检测
     */
    public void resume(Activity activity) {
        mActivity = activity;
        // Adults and stopped sessions are not re-checked.
        if (isStarted && isMinor) {
            check();
        }
    }

    /**
     * 显示防沉迷提示
     */
    public void showTips(Activity activity) {
        mUi.showDefaultDialog(activity, "防沉迷提示", LIMIT_TIPS, null);
    }

    /**
     * 当前是否处于限制游戏状态
     */
    public boolean isShowTimeTips() {
        // Depends only on the clock and the age flag, not on isStarted.
        return isMinor && getRemainTime(System.currentTimeMillis()) <= 0;
    }

    /**
     * 停止检测
     */
    public void clear() {
        mHandler.removeCallbacks(mCheckTask);
        isStarted = false;
        // Later results are dropped until a new callback is set.
        mCallback = null;
    }

    private void check() {
        // Any pending run is removed before a new one is posted, so at most one check is ever
        // queued.
        mHandler.removeCallbacks(mCheckTask);
        if (!isStarted) {
            return;
        }
        long remain = getRemainTime(System.currentTimeMillis());
        // Once the window ends, the session stops and reports status 1, and no further runs are
        // posted.
        if (remain <= 0) {
            isStarted = false;
            notifyResult(false, 1, LIMIT_TIPS);
            return;
        }
        schedule(remain);
    }

    private void schedule(long remain) {
        // Tracing from 20:40: remain is 20 min, so remind is 15 min and the check is posted in 15
        // min. At 20:55 remind is 0, so the toast is shown and the check is posted in 5 min. At
        // 21:00 remain is 0 and check() reports status 1.
        long remind = remain - REMIND_MINUTES * 60 * 1000L;
        if (!hasReminded && remind <= 0) {
            hasReminded = true;
            if (mActivity != null) {
                mUi.showToast(mActivity, "您今日游戏时间还剩" + toMinutes(remain) + "分钟，请合理安排");
            }
        }
        // After the reminder, hasReminded stays true and the delay is the full remaining time.
        mHandler.postDelayed(mCheckTask, remind > 0 ? remind : remain);
    }

    private void notifyResult(boolean ret, int status, String msg) {
        if (mCallback != null) {
            mCallback.onAntiAddictionResult(ret, status, msg);
        }
    }

    /**
     * 距本时段结束的毫秒数，不在可游戏时段时为0
     */
    private long getRemainTime(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // DAY_OF_WEEK and HOUR_OF_DAY come from the default time zone, so changing the device
        // clock or zone moves the window.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isPlayDay = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (!isPlayDay || hour < START_HOUR || hour >= END_HOUR) {
            return 0;
        }
        // Sets the same calendar to 21:00:00.000 of that day; at 20:59:30 the result is 30000 ms.
        calendar.set(Calendar.HOUR_OF_DAY, END_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() - now;
    }

    private static long toMinutes(long millis) {
        // Rounds up to whole minutes: 30000 ms gives 1, 60000 gives 1 and 60001 gives 2, so a
        // nonzero remainder never shows as 0.
        return (millis + 59999) / 60000;
    }
}
