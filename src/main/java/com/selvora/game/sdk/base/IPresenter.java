/*
 * Declares the presenter contract used by SDK components. It covers session actions (login,
 * logout, account switch, payment, exit), forwarding of the host Activity's lifecycle, permission
 * and result callbacks, and read access to configuration, login, token, device and game data. It
 * also provides a keyed custom-data store, ad display and a generic call entry point taking a
 * method name and arguments. ExtensionComponentQueue passes an implementation of it to every
 * extension component through init(IPresenter, ISDK).
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;

/**
 * Only declarations appear here; behaviour, threading and null handling all belong to the
 * implementing class.
 */
public interface IPresenter {

    /**
     * 取实例的接口
     *
     * @param method 方法名
     * @param params 方法参数
     */
    Object call(String method, Object... params);

    boolean hideWindow(boolean close);

    void init(Activity activity, YJAPI.SDKCallBack sdkCallBack);

    /**
     * 配置是否需要开启Debug
     *
     * @param isDebug 是否是DEBUG模式
     */
    void setDebug(boolean isDebug);

    /**
     * 自动登录调用的接口
     *
     * @param activity 调用登录的Activity
     */
    void login(Activity activity);

    /**
     * 开启连接调用的接口
     */
    IConnector openConnection();


    void logout(Activity activity);

    void switchAccount(Activity activity);

    void pay(Activity activity, YJPayParams gameParams);

    void exit(Activity activity);

    /**
     * Each lifecycle method takes the Activity whose callback is being forwarded.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    /**
     * The parameters follow Activity.onSaveInstanceState with the Activity added first, so a host
     * can forward its own bundle directly.
     */
    void onSaveInstanceState(Activity activity, Bundle outState);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    /**
     * The request code, result code and Intent match Activity.onActivityResult, so the host can
     * pass its callback values through unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void setScreenOrientation(int screenOrientation);

    /**
     * 设置全局配置
     *
     * @param initConfig 初始化配置
     */
    void setInitConfig(InitConfig initConfig);

    LoginResultBean getUserInfo();

    void setUserInfo(LoginResultBean loginResultBean);

    void setAccount(String account, String password);

    void submitExtendData(Activity activity, YJUserExtraData userExtraData);

    /**
     * 通知全局事件
     *
     * @param type 事件类型
     * @param data 事件信息
     */
    void dispatchEvent(int type, Bundle data);

    void handleIntent(Activity activity);

    /**
     * 请求权限
     *
     * @param activity    activity
     * @param tag         请求的tag，可以和权限回调对应
     * @param callback    回调
     * @param permissions 权限组
     */
    void requestPermission(Activity activity, String tag, PermissionHelper.PermissionGrantedCallback callback, String... permissions);

    /**
     * The permission arrays match Activity.onRequestPermissionsResult, so the host can forward its
     * own callback. The tag given to requestPermission is what a caller uses to match a request to
     * its callback.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    boolean isLogged();

    String getAppKey();

    String getChannelKey();

    int getChannelId();

    String getAgentId();

    String getSiteId();

    int getGameId();

    String getGameVersion();

    boolean hasPermission(String permission);

    InitConfig getInitConfig();

    void setToken(YJToken token);

    GameInfoData getGameData();

    YJSDKParams getSDKConfig();

    String getH5WebUrl();

    String getRegisterAgreementUrl();

    YJToken getToken();

    YJAPI.SDKCallBack getSDKCallBack();

    String getGameLoginUrl(String url);

    String getDeviceId();

    FloatWinInfoData getFloatWinInfo();

    AccountInfo getAccount();

    void setSessionId(String sessionId);

    String getSessionId();

    int getLoginType();

    Bundle getExtra();

    void clear(boolean isLogout);

    String getRegTime();

    <T> void addCustomData(String key, T value);

    <T> T getCustomData(String key, T defaultVal);

    void clearCacheAccount();

    void showAd(Activity activity, int positionId, AdOptions options, AdListener listener);

    boolean userRealNameVerified();

    /**
     * Mirrors Activity.onConfigurationChanged, with the host Activity added first.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    Bundle getMetaData();
}
