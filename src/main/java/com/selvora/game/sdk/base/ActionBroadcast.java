/*
 * Bridges in-app broadcasts and the global action listener set for one game ID. create registers a
 * receiver for the request action suffixed with the game ID. Each received request that carries an
 * action code is handed to ActionListenerSet, and onActionResponse sends results back on the
 * response action, limited to this app's package. Only one instance lives at a time: create tears
 * down the previous receiver before making a new one.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.mobile.utils.Utils;

/**
 * 应用内的动作广播(按游戏ID区分):
 * 收到动作请求广播时交给全局动作监听器处理; 动作处理结果以广播发出, 供其他界面接收
 */
final class ActionBroadcast {

    /**
     * 动作请求广播, 后接游戏ID
     */
    static final String ACTION_REQUEST = "com.selvora.game.sdk.action.REQUEST_";
    /**
     * 动作结果广播, 后接游戏ID
     */
    static final String ACTION_RESPONSE = "com.selvora.game.sdk.action.RESPONSE_";
    static final String KEY_ACTION_CODE = "ActionCode.Argument.ActionBroadcastReceiver.actionCode";
    static final String KEY_RESPONSE = "ActionCode.Argument.ActionBroadcastReceiver.response";
    static final String KEY_ROUTE = "ActionCode.Argument.ActionBroadcastReceiver.route";

    private static ActionBroadcast instance;

    private final Context mContext;
    private final int mGameId;
    private boolean isRegistered = false;

    /**
     * Requests without extras or without an action code are dropped; the rest are dispatched with
     * no container and the full extras bundle as arguments.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(KEY_ACTION_CODE)) {
                return;
            }
            int actionCode = extras.getInt(KEY_ACTION_CODE);
            Log.d("ActionBroadcast receive action: " + actionCode);
            ActionListenerSet.get().handleAction(actionCode, null, extras);
        }
    };

    private ActionBroadcast(Context context, int gameId) {
        mContext = context;
        mGameId = gameId;
    }

    /**
     * 创建并注册广播接收器(已创建时先注销旧的)
     */
    static synchronized void create(Activity activity, int gameId) {
        if (instance != null) {
            instance.unregisterReceiver();
        }
        // The application context is used so the receiver does not hold on to the Activity, which
        // may be destroyed before the receiver is unregistered.
        instance = new ActionBroadcast(activity.getApplicationContext(), gameId);
        instance.registerReceiver();
    }

    static ActionBroadcast getInstance() {
        return instance;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_REQUEST + mGameId);
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out of this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegistered = true;
    }

    /**
     * 发出动作结果广播(仅本应用)
     *
     * @param requestCode 动作码
     * @param obj         结果, 字符串原样发出, 其他对象转为JSON
     * @param bundle      动作参数
     * @param isRoute     是否为经广播转来的动作
     */
    void onActionResponse(int requestCode, Object obj, Bundle bundle, boolean isRoute) {
        // For example, game ID 1001 gives the action "com.selvora.game.sdk.action.RESPONSE_1001".
        // The caller's bundle goes in first, so the action code, route flag and response written
        // after it replace any keys of the same name.
        Intent intent = new Intent(ACTION_RESPONSE + mGameId);
        intent.setPackage(mContext.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(KEY_ACTION_CODE, requestCode);
        intent.putExtra(KEY_ROUTE, isRoute);
        if (obj != null) {
            intent.putExtra(KEY_RESPONSE, obj instanceof String ? (String) obj : Utils.toJson(obj));
        }
        mContext.sendBroadcast(intent);
    }

    void unregisterReceiver() {
        if (!isRegistered) {
            return;
        }
        // Cleared before the call so that a failed unregister is not retried.
        isRegistered = false;
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Log.w("ActionBroadcast receiver was not registered");
        }
    }
}
