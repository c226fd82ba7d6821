/*
 * Keeps the SDK's runtime state and routes each call from the game. init runs the one-time setup
 * (theme, the request callback that receives server responses, and the connector that sends
 * requests), then asks the server for the login type. When the game is activated, the response
 * listener creates and initializes the plugin event handler. Login, logout, switching, exit, ads
 * and lifecycle events go to that handler only after it reports init OK, and lifecycle events
 * first reach the runtime SDK's activity listener if there is one. Token, user info, session and
 * account stay here until clear resets them; server-sent configuration is read from the custom
 * data map.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.service.YJConnector;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.theme.YJThemeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * SDK业务入口(YJAPI的实现): 启动时创建请求回调、网络连接、主题和插件, 并把各项任务转给运行端SDK和插件
 */
class SDKPresentImpl implements IPresenter {

    /**
     * KEY_DOMAIN is resolved through SDKManager.getHost; the other keys are read through
     * getSDKConfig().get with a default.
     */
    private static final String KEY_DOMAIN = "YJ_DOMAIN";
    private static final String KEY_GAME_ID = "YJ_GAME_ID";
    private static final String KEY_APP_KEY = "YJ_APP_KEY";
    private static final String KEY_CHANNEL_ID = "YJ_CHANNEL_ID";
    private static final String KEY_CHANNEL_KEY = "YJ_CHANNEL_KEY";
    private static final String KEY_AGENT_ID = "YJ_AGENT_ID";
    private static final String KEY_SITE_ID = "YJ_SITE_ID";
    /**
     * 注册时间(秒), 后接账号
     */
    private static final String KEY_REG_TIME = "yj_reg_time_";
    /**
     * 注册事件, 见 PluginEventImpl.dispatch
     */
    private static final int EVENT_REGISTER = 10001;
    /**
     * 权限请求码起始值(只用低16位)
     */
    private static final int PERMISSION_REQUEST_BASE = 0x5900;

    private Context mContext;
    private YJAPI.SDKCallBack mSDKCallBack;
    private InitConfig mInitConfig;
    /**
     * Set by setDebug, so a choice the game makes before init is not overwritten by the config's
     * isLogDebug. A later setDebug still wins because it writes the flag directly.
     */
    private boolean isDebugSet = false;

    private SDKRequestCallback mRequestCallback;
    private YJConnector mConnector;
    private PluginEventHandler mPluginEventHandler;

    private YJToken mToken;
    private LoginResultBean mUserInfo;
    private AccountInfo mAccount;
    /**
     * Lets getAccount read the saved account at most once per run. setAccount sets it too, so a
     * saved account never replaces one chosen in this run.
     */
    private boolean isSavedAccountRead = false;
    private String mSessionId;
    private String mDeviceId;

    /**
     * 登录方式未知时调用了登录, 取得登录方式后继续登录
     */
    private boolean isLoginPending = false;

    /**
     * Always the same instance, so callers change it in place.
     */
    private final Bundle mExtra = new Bundle();
    /**
     * Null values are never stored, because addCustomData removes the key instead; a null from get
     * therefore means absent.
     */
    private final Map<String, Object> mCustomData = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Maps each request code to its waiting callback; both the request and the result lock on this
     * map.
     */
    private final Map<Integer, PendingPermission> mPendingPermissions = new HashMap<>();
    /**
     * Grows by one for each system request and is only read under the map's lock.
     */
    private int mPermissionRequestCount = 0;

    SDKPresentImpl() {
    }

    /**
     * Reacts to server responses relayed by the request callback. This is where a waiting login
     * resumes, an order is created after pay-type succeeds, and the plugin handler is built.
     */
    private final SDKRequestCallback.OnResponseListener mResponseListener = new SDKRequestCallback.OnResponseListener() {
        @Override
        public void onTokenResponse(YJToken token) {
            Log.d("token response: " + token.isSuc());
        }

        @Override
        public void onLoginTypeResponse(int loginType) {
            Log.d("login type: " + loginType);
            // The flag is cleared before retrying. login sets it again if the plugin is still not
            // ready, so each response retries once; when the type is still unknown, the waiting
            // login ends here.
            if (isLoginPending) {
                isLoginPending = false;
                if (!mRequestCallback.isUnknownLoginType()) {
                    login(getActivity());
                }
            }
        }

        @Override
        public void onCreateOrderResponse(String orderId) {
            Log.d("order: " + orderId);
        }

        @Override
        public void onPayTypeResponse(boolean suc, YJPayParams params) {
            // A failed pay-type reply does nothing here; on success, the params handed back are
            // used to create the order.
            if (suc) {
                mRequestCallback.showProgress("正在创建订单...");
                mConnector.createOrder(params);
            }
        }

        @Override
        public PluginEventHandler onGameActivated() {
            // Each activation builds and initializes a new handler, replaces the previous one, and
            // returns it to the caller.
            mPluginEventHandler = PluginEventHandler.create(SDKPresentImpl.this);
            mPluginEventHandler.init();
            return mPluginEventHandler;
        }
    };

    private Context getContext() {
        // Before init sets mContext, falls back to the context held by SDKManager.
        return mContext != null ? mContext : SDKManager.getManager().getContext();
    }

    private Activity getActivity() {
        return YJState.get().getMainActivity();
    }

    /**
     * 插件已初始化
     */
    private boolean isPluginReady() {
        // A handler that exists but has not finished init counts as not ready.
        return mPluginEventHandler != null && mPluginEventHandler.isInitOK();
    }

    /**
     * 运行端SDK的生命周期监听者, 登录方式确定之前为null
     */
    private IActivityListener getActivityListener() {
        return mRequestCallback == null ? null : mRequestCallback.getActivityListener();
    }

    @Override
    public Object call(String method, Object... params) {
        // Before the plugin is ready this logs a warning and returns null instead of invoking the
        // method.
        if (!isPluginReady()) {
            Log.w("call " + method + " before init");
            return null;
        }
        return mPluginEventHandler.event().invokeMethod(method, params);
    }

    /**
     * 服务端没有下发悬浮窗配置时不显示悬浮窗
     *
     * @param close 是否按没有配置关闭悬浮窗
     */
    @Override
    public boolean hideWindow(boolean close) {
        // True only when asked to close and no float-window data is stored. hideWindow(true) with
        // no data gives true; hideWindow(false) always gives false.
        return close && getFloatWinInfo() == null;
    }

    @Override
    public void init(Activity activity, YJAPI.SDKCallBack sdkCallBack) {
        // The application context is kept, so this long-lived object does not hold the activity.
        // The activity itself goes to YJState and the request callback.
        mContext = activity.getApplicationContext();
        // 游戏未使用YJApplication时在这里创建
        SDKManager.create(mContext);
        mSDKCallBack = sdkCallBack;
        YJState.get().setMainActivity(activity);
        YJState.get().setDomain(SDKManager.getManager().getHost(KEY_DOMAIN));
        if (!isDebugSet) {
            Log.setDebug(getSDKConfig().isLogDebug());
        }
        // Built once. A second init reuses the callback and connector, only updates their SDK
        // callback and activity, and requests the login type again.
        if (mRequestCallback == null) {
            YJThemeFactory.create(this, activity);
            mRequestCallback = new SDKRequestCallback(this);
            mRequestCallback.setOnResponseListener(mResponseListener);
            mConnector = new YJConnector(this, mRequestCallback);
        }
        mRequestCallback.setSDKCallback(sdkCallBack);
        mRequestCallback.setActivity(activity);
        mConnector.getLoginType();
    }

    @Override
    public void setDebug(boolean isDebug) {
        isDebugSet = true;
        Log.setDebug(isDebug);
    }

    /**
     * 登录方式未知时先重新获取登录方式, 取得后继续登录
     */
    @Override
    public void login(Activity activity) {
        // Called before init, login is dropped with only an error log and no callback.
        if (mRequestCallback == null) {
            Log.e("login before initSDK");
            return;
        }
        mRequestCallback.setActivity(activity);
        // Login needs both a known login type and a ready plugin. Otherwise it is parked and the
        // login-type request repeated, and onLoginTypeResponse resumes it.
        if (mRequestCallback.isUnknownLoginType() || !isPluginReady()) {
            isLoginPending = true;
            mConnector.getLoginType();
            return;
        }
        mPluginEventHandler.event().login(activity);
    }

    @Override
    public IConnector openConnection() {
        return mConnector;
    }

    @Override
    public void logout(Activity activity) {
        if (isPluginReady()) {
            mPluginEventHandler.event().logout(activity);
        }
    }

    @Override
    public void switchAccount(Activity activity) {
        if (isPluginReady()) {
            mRequestCallback.setActivity(activity);
            mPluginEventHandler.event().switchAccount(activity);
        }
    }

    /**
     * 先查询支付方式, 成功后创建订单, 订单创建成功后由支付插件支付
     */
    @Override
    public void pay(Activity activity, YJPayParams gameParams) {
        // Without init or a successful token, the game gets onPayResult(-150) at once and no
        // request is sent.
        if (mRequestCallback == null || !isLogged()) {
            Log.w("pay before login");
            if (mSDKCallBack != null) {
                mSDKCallBack.onPayResult(-150);
            }
            return;
        }
        // The params are stored on the request callback first. The pay-type request is step one of
        // two, and onPayTypeResponse creates the order.
        mRequestCallback.setCurrentPayParams(gameParams);
        mRequestCallback.showProgress(activity, "正在创建订单...");
        mConnector.getPayType(gameParams);
    }

    @Override
    public void exit(Activity activity) {
        if (isPluginReady()) {
            mPluginEventHandler.event().exit(activity);
        } else if (mSDKCallBack != null) {
            // SDK未启动, 没有退出界面
            mSDKCallBack.onExit();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Every lifecycle hook follows this order: the runtime SDK's listener first when present,
        // then the plugin handler when ready. onBackPressed and onRestart reach only the listener.
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onCreate(activity);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityCreated(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onStart(activity);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityStarted(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onResume(activity);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityResumed(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onPause(activity);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityPaused(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onStop(activity);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityStopped(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onSaveInstanceState(activity, outState);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onDestroy(activity);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityDestroyed(activity);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onBackPressed(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onNewIntent(activity, intent);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        IActivityListener listener = getActivityListener();
        if (listener != null) {
            listener.onConfigurationChanged(activity, newConfig);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onActivityConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void handleIntent(Activity activity) {
        IActivityListener listener = getActivityListener();
        // Only a listener that is also an ISDK can handle the intent; otherwise the call does
        // nothing.
        if (listener instanceof ISDK) {
            ((ISDK) listener).handleIntent(activity);
        }
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        YJState.get().setScreenOrientation(screenOrientation);
    }

    @Override
    public void setInitConfig(InitConfig initConfig) {
        mInitConfig = initConfig;
    }

    @Override
    public InitConfig getInitConfig() {
        return mInitConfig;
    }

    @Override
    public LoginResultBean getUserInfo() {
        return mUserInfo;
    }

    /**
     * 保存登录结果, 同时更新会话和全局状态
     */
    @Override
    public void setUserInfo(LoginResultBean loginResultBean) {
        mUserInfo = loginResultBean;
        // A null bean clears only the stored user info; the session id and YJState keep their
        // values until clear.
        if (loginResultBean != null) {
            mSessionId = loginResultBean.getSessionid();
            YJState.get().setUname(loginResultBean.getUname());
            YJState.get().setBindPhone(loginResultBean.getBindPhone());
            // Runs after mUserInfo is set, so the verified flag reflects the new user.
            YJState.get().setRealNameVerified(userRealNameVerified());
        }
    }

    /**
     * 记住当前账号, 开启自动登录时保存到本地
     */
    @Override
    public void setAccount(String account, String password) {
        AccountInfo info = new AccountInfo();
        info.setName(account);
        info.setPassword(password);
        mAccount = info;
        isSavedAccountRead = true;
        // The account is kept in memory and handed to YJSharePreferences.saveAccount on every
        // call.
        YJSharePreferences.saveAccount(getContext(), info);
    }

    /**
     * 当前账号; 启动后第一次读取时, 开启了自动登录则取本地保存的账号(登出后不再自动使用)
     */
    @Override
    public AccountInfo getAccount() {
        if (!isSavedAccountRead) {
            isSavedAccountRead = true;
            // The saved account is loaded only on the first read, and only if none was set. clear
            // never resets the flag, so once read, the saved account is not loaded again after
            // clear(true).
            if (mAccount == null && YJSharePreferences.isAutoLogin(getContext())) {
                mAccount = YJSharePreferences.getAccount(getContext());
            }
        }
        return mAccount;
    }

    @Override
    public void clearCacheAccount() {
        // Drops the account from memory and removes name and password from preferences. The read
        // flag is left as it is, so if getAccount already ran, it returns null until setAccount.
        mAccount = null;
        YJSharePreferences.remove(getContext(), YJSharePreferences.ACCOUNT_NAME);
        YJSharePreferences.remove(getContext(), YJSharePreferences.ACCOUNT_PWD);
    }

    @Override
    public void submitExtendData(Activity activity, YJUserExtraData userExtraData) {
        // Three independent steps: the data is always kept in YJState, sent to the server only
        // while logged in, and given to the plugin only when it is ready.
        YJState.get().setUserExtraData(userExtraData);
        if (isLogged()) {
            mConnector.submitRoleData(userExtraData, null);
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onPlayerStatusChange(activity, userExtraData);
        }
    }

    @Override
    public void dispatchEvent(int type, Bundle data) {
        if (type == EVENT_REGISTER && data != null) {
            // For a register event that carries an account, the current time in seconds is saved
            // under KEY_REG_TIME plus the account, e.g. key yj_reg_time_tom for account tom. Every
            // event, this one included, then goes to the plugin when it is ready.
            String account = data.getString("ActionCode.Argument.account");
            if (!TextUtils.isEmpty(account)) {
                YJSharePreferences.save(getContext(), KEY_REG_TIME + account, String.valueOf(System.currentTimeMillis() / 1000));
            }
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().dispatch(type, data);
        }
    }

    /**
     * 当前用户在本机注册的时间(秒), 不是在本机注册的为空
     */
    @Override
    public String getRegTime() {
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getUname())) {
            return "";
        }
        // Looks up by the logged-in user name, so only accounts recorded by a register event on
        // this device have a value.
        return YJSharePreferences.get(getContext(), KEY_REG_TIME + mUserInfo.getUname(), "");
    }

    /**
     * 已授权的直接回调, 其余向系统申请, 结果由 {@link #onRequestPermissionsResult} 处理. 拒绝时不回调
     */
    @Override
    public void requestPermission(Activity activity, String tag, PermissionHelper.PermissionGrantedCallback callback, String... permissions) {
        // Collects only the permissions not yet granted; those are the ones later sent to the
        // system.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                denied.add(permission);
            }
        }
        // When nothing is missing, or below API 23 where runtime requests do not exist, the
        // callback gets the full requested list right away.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < 23) {
            if (callback != null) {
                callback.onPermissionGranted(tag, permissions);
            }
            return;
        }
        int requestCode;
        synchronized (mPendingPermissions) {
            // Codes start at 0x5900 and are masked to 16 bits. The first request gets 0x5900,
            // count 0xA6FF gives 0xFFFF, and the next count wraps to 0.
            requestCode = (PERMISSION_REQUEST_BASE + mPermissionRequestCount++) & 0xffff;
            mPendingPermissions.put(requestCode, new PendingPermission(tag, callback));
        }
        activity.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PendingPermission pending;
        synchronized (mPendingPermissions) {
            // Removing the entry means each code is answered at most once; an unknown code finds
            // nothing here but still reaches the plugin.
            pending = mPendingPermissions.remove(requestCode);
        }
        // An empty results array, which the system gives when a request is cancelled, triggers no
        // callback.
        if (pending != null && pending.callback != null && grantResults != null && grantResults.length > 0) {
            boolean granted = true;
            // One denial makes granted false, so results {GRANTED, DENIED} give no callback.
            for (int result : grantResults) {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                pending.callback.onPermissionGranted(pending.tag, permissions);
            }
        }
        if (isPluginReady()) {
            mPluginEventHandler.event().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        // Checks this process's own pid and uid, so the answer applies to the app itself.
        return getContext().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isLogged() {
        // A stored token that failed does not count as logged in.
        return mToken != null && mToken.isSuc();
    }

    @Override
    public String getAppKey() {
        return getSDKConfig().get(KEY_APP_KEY, "");
    }

    @Override
    public String getChannelKey() {
        return getSDKConfig().get(KEY_CHANNEL_KEY, "");
    }

    @Override
    public int getChannelId() {
        // The second argument is the default for the config lookup: 0 for the numeric ids and ""
        // for the string keys.
        return getSDKConfig().get(KEY_CHANNEL_ID, 0);
    }

    @Override
    public String getAgentId() {
        return getSDKConfig().get(KEY_AGENT_ID, "");
    }

    @Override
    public String getSiteId() {
        return getSDKConfig().get(KEY_SITE_ID, "");
    }

    @Override
    public int getGameId() {
        return getSDKConfig().get(KEY_GAME_ID, 0);
    }

    @Override
    public String getGameVersion() {
        return CommonUtils.getVersion(getContext());
    }

    /**
     * 登录成功时保存, 并标记本次登录还没有打开过客服
     */
    @Override
    public void setToken(YJToken token) {
        mToken = token;
        // Any token is stored, failed ones included, but only a successful one sets
        // isUserFirstOpenCustomer.
        if (token != null && token.isSuc()) {
            YJState.get().isUserFirstOpenCustomer = true;
        }
    }

    @Override
    public YJToken getToken() {
        return mToken;
    }

    /**
     * 服务端下发的游戏配置, 没有下发时为默认配置
     */
    @Override
    public GameInfoData getGameData() {
        GameInfoData data = getCustomData(YJConnector.KEY_GAME_DATA, null);
        // Without server data, a new default GameInfoData is made on each call, so changes to it
        // are not kept.
        return data == null ? new GameInfoData() : data;
    }

    @Override
    public YJSDKParams getSDKConfig() {
        return SDKManager.getManager().getSDKConfig();
    }

    @Override
    public String getH5WebUrl() {
        return getCustomData(YJConnector.KEY_H5_URL, "");
    }

    @Override
    public String getRegisterAgreementUrl() {
        return getCustomData(YJConnector.KEY_AGREEMENT_URL, "");
    }

    @Override
    public YJAPI.SDKCallBack getSDKCallBack() {
        return mSDKCallBack;
    }

    /**
     * 给链接加上登录参数: game_id, user_name, sdk_session, time, sign = MD5(game_id + user_name + time + SDK_KEY).
     * 未登录时原样返回
     *
     * @param url 游戏内链接
     */
    @Override
    public String getGameLoginUrl(String url) {
        // An empty url, or missing user info, is also returned untouched.
        if (TextUtils.isEmpty(url) || !isLogged() || mUserInfo == null) {
            return url;
        }
        String userName = mUserInfo.getUname();
        long time = System.currentTimeMillis() / 1000;
        // The sign uses the raw user name while the query uses the encoded one. With game id 12,
        // user tom and app key K, the sign is MD5 of "12tom" + time + "K", and the same time goes
        // into the query.
        String sign = MD5.getMD5String("" + getGameId() + userName + time + getAppKey());
        // A url with no "?" gets "?game_id=12&..." appended; one that already has a query gets
        // "&game_id=12&...".
        return url + (url.contains("?") ? "&" : "?")
                + "game_id=" + getGameId()
                + "&user_name=" + Uri.encode(userName)
                + "&sdk_session=" + Uri.encode(mSessionId == null ? "" : mSessionId)
                + "&time=" + time
                + "&sign=" + sign;
    }

    /**
     * 设备ID: 首次取系统的ANDROID_ID(取不到时随机生成)并保存
     */
    @Override
    public String getDeviceId() {
        // Resolved once per run: from memory, then preferences, then ANDROID_ID, then a
        // 32-character random UUID. A value from either of the last two is saved, so later runs
        // reuse it.
        if (TextUtils.isEmpty(mDeviceId)) {
            Context context = getContext();
            String deviceId = YJSharePreferences.getString(context, YJSharePreferences.DEVICE_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                YJSharePreferences.save(context, YJSharePreferences.DEVICE_ID, deviceId);
            }
            mDeviceId = deviceId;
        }
        return mDeviceId;
    }

    @Override
    public FloatWinInfoData getFloatWinInfo() {
        return getCustomData(YJConnector.KEY_FLOAT_WIN, null);
    }

    @Override
    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public int getLoginType() {
        // Gives -1 until init has created the request callback.
        return mRequestCallback == null ? -1 : mRequestCallback.getLoginType();
    }

    @Override
    public Bundle getExtra() {
        return mExtra;
    }

    /**
     * 清除登录状态. 登出且之前已登录时通知插件(重置运行端SDK界面), 并且下次登录不再自动使用当前账号
     */
    @Override
    public void clear(boolean isLogout) {
        // Login state and user name are read before the reset, because both are gone afterwards
        // and the logout notice needs them.
        boolean wasLogged = isLogged();
        String uname = mUserInfo == null ? null : mUserInfo.getUname();
        mToken = null;
        mUserInfo = null;
        mSessionId = null;
        YJState state = YJState.get();
        state.isLogged = false;
        state.isUserFirstOpenCustomer = false;
        state.setUname(null);
        state.setBindPhone(0);
        state.setRealNameVerified(false);
        // clear(false) keeps the current account for the next login. clear(true) drops it and
        // tells the plugin only if a login had succeeded.
        if (isLogout) {
            mAccount = null;
            if (wasLogged && isPluginReady()) {
                mPluginEventHandler.event().onLogoutFinished(true, uname);
            }
        }
    }

    @Override
    public <T> void addCustomData(String key, T value) {
        // A null value removes the key, which keeps the map free of nulls.
        if (value == null) {
            mCustomData.remove(key);
        } else {
            mCustomData.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getCustomData(String key, T defaultVal) {
        Object value = mCustomData.get(key);
        // The cast is unchecked, so a value of another type fails with ClassCastException where
        // the caller uses it.
        return value == null ? defaultVal : (T) value;
    }

    @Override
    public void showAd(Activity activity, int positionId, AdOptions options, AdListener listener) {
        if (isPluginReady()) {
            // Before the plugin is ready the listener is never called; only an error is logged.
            mPluginEventHandler.event().showAd(activity, positionId, options, listener);
        } else {
            Log.e("Unable show ad before initSDK");
        }
    }

    /**
     * 当前用户已实名(已知出生年份)
     */
    @Override
    public boolean userRealNameVerified() {
        // Any non-empty birth year counts as verified; with no user this gives false.
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getYearOfBirth());
    }

    @Override
    public Bundle getMetaData() {
        return SDKManager.getManager().getMetaData();
    }

    /**
     * 等待系统结果的权限申请
     */
    private static class PendingPermission {
        /**
         * Holds what requestPermission needs to call back later, keyed by request code in
         * mPendingPermissions.
         */
        final String tag;
        final PermissionHelper.PermissionGrantedCallback callback;

        PendingPermission(String tag, PermissionHelper.PermissionGrantedCallback callback) {
            this.tag = tag;
            this.callback = callback;
        }
    }
}
