package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;

/**
 * YJSDk API
 */
public class YJAPI {

    /**
     * 横屏
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    /**
     * 竖屏
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    /**
     * 自动
     */
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * YJSDK使用单例模式的构造函数
     */
    private YJAPI() {
        // Every public method delegates to this presenter.
        mPresenter = new SDKPresentImpl();
    }

    /**
     * 构造单例对象
     *
     * @return 单例对象
     */
    public static YJAPI getInstance() {
        // The class lock lets concurrent first calls create only one instance.
        synchronized (YJAPI.class) {
            if (singleton == null) {
                singleton = new YJAPI();
            }
        }
        return singleton;
    }

    /**
     * @param flag 请函数功能标记
     * @param args 参数
     * @return 调用结果
     */
    public Object call(String flag, Object... args) {
        return mPresenter.call(flag, args);
    }

    /**
     * 当游戏准备退出时调用。
     *
     * @param activity 运行Android组件, 传入当前的activity.
     */
    public void exit(@NonNull Activity activity) {
        mPresenter.exit(activity);
    }

    /**
     * @return 游戏Id
     */
    public int getGameId() {
        return mPresenter.getGameId();
    }

    /**
     * 生成易玖游戏内登录链接, 供游戏资讯链接等使用
     *
     * @return 登录链接
     */
    public String getGameLoginUrl(String url) {
        return mPresenter.getGameLoginUrl(url);
    }

    /**
     * 获取用户ID
     *
     * @return 返回当前用户ID
     */
    public String getUid() {
        // null before any token exists. Otherwise the user ID is turned into a string by
        // concatenation.
        return mPresenter.getToken() == null ? null : "" + mPresenter.getToken().getUserID();
    }

    /**
     * 处理启动时的Intent
     *
     * @param activity  运行Android组件, 传入当前的activity.
     */
    public void handleIntent(final Activity activity) {
        mPresenter.handleIntent(activity);
    }

    /**
     * 判断是否有权限
     *
     * @param permission 权限的 key
     */
    public boolean hasPermission(String permission) {
        return mPresenter.hasPermission(permission);
    }

    /**
     * 初始化完成, 回调onInitResult接口
     *
     * @param activity 表征四大组件，用于开启一个 Activity。
     * @param callback 接口实例, 用于处理初始化结果。
     */
    public void initSDK(@NonNull Activity activity, SDKCallBack callback) {
        mPresenter.init(activity, callback);
    }

    /**
     * 获取当前是否登陆
     *
     * @return true: 已登陆；false：未登陆
     */
    public boolean isLogged() {
        return mPresenter.isLogged();
    }

    /**
     * 显示登录对话框
     *
     * @param activity 表征四大组件，用于开启一个 Activity。
     */
    public synchronized void login(@NonNull Activity activity) {
        // A repeat tap inside the Utils fast-click window is dropped without notice. synchronized
        // serialises concurrent calls.
        if (Utils.isFastDoubleClick(activity)) {
            return;
        }
        mPresenter.login(activity);
    }

    /**
     * 登出
     *
     * @param activity 表征四大组件，用于开启一个 Activity。
     */
    public void logout(@NonNull Activity activity) {
        mPresenter.logout(activity);
    }

    /**
     * 处理{@link Activity#onActivityResult(int, int, Intent)} 方法
     *
     * @param activity  运行Android组件, 传入当前的activity.
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        mPresenter.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 处理{@link Activity#onConfigurationChanged(Configuration)} 方法
     */
    public void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        mPresenter.onConfigurationChanged(activity, newConfig);
    }

    /**
     * 处理{@link Activity#onCreate(Bundle)} 方法
     *
     * @param activity 运行Android组件, 传入当前的activity
     */
    public void onCreate(final Activity activity) {
        mPresenter.onCreate(activity);
    }

    public void onDestroy(final Activity activity) {
        mPresenter.onDestroy(activity);
    }

    /**
     * 处理{@link Activity#onNewIntent(Intent)} 方法
     */
    public void onNewIntent(final Activity activity, final Intent data) {
        mPresenter.onNewIntent(activity, data);
    }

    public void onPause(final Activity activity) {
        mPresenter.onPause(activity);
    }

    /**
     * 提供response给运行端用于区分请求.
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String permissions[], int[] grantResults) {
        mPresenter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(final Activity activity) {
        mPresenter.onRestart(activity);
    }

    /**
     * 处理resume事件.
     * @param activity 运行Android组件, 传入当前的activity
     */
    public void onResume(final Activity activity) {
        mPresenter.onResume(activity);
    }

    public void onSaveInstanceState(final Activity activity, Bundle outState) {
        mPresenter.onSaveInstanceState(activity, outState);
    }

    public void onStart(final Activity activity) {
        mPresenter.onStart(activity);
    }

    /**
     * 处理stop方法
     *
     * @param activity 运行Android组件, 传入当前的activity
     */
    public void onStop(final Activity activity) {
        mPresenter.onStop(activity);
    }

    /**
     * 进行充值或购买
     *
     * @param activity 运行Android组件, 传入当前的activity.
     * @param payParams 支付参数
     */
    public synchronized void pay(@NonNull Activity activity, YJPayParams payParams) {
        // A repeat within the fast-click window is ignored, with only a warning logged.
        if (Utils.isFastDoubleClick(activity)) {
            Log.w("click interval is fast");
            return;
        }
        mPresenter.pay(activity, payParams);
    }

    /**
     * 请求权限.
     *
     * @param requestCode 请求码
     * @param callback    权限获取成功回调接口
     * @param permissions 权限key
     * @see Activity#requestPermissions(String[], int)
     */
    public void requestPermission(Activity activity, int requestCode, final PermissionGrantedCallback callback, String... permissions) {
        // Adapter that turns the int request code into the String code the presenter uses. A null
        // callback is passed on as null.
        PermissionHelper.PermissionGrantedCallback permissionCallback = null;
        if (callback != null) {
            permissionCallback = new PermissionHelper.PermissionGrantedCallback() {
                @Override
                public void onPermissionGranted(String requestCode, String... permissions) {
                    // Parses the string code back to an int. For example, 100 goes out as "100"
                    // and comes back as 100. A non-numeric code would throw NumberFormatException.
                    callback.onPermissionGranted(Integer.valueOf(requestCode));
                }
            };
        }
        mPresenter.requestPermission(activity, String.valueOf(requestCode), permissionCallback, permissions);
    }

    /**
     * 设置初始化配置
     *
     * @param config 配置对象
     * @return 当前对象
     */
    public YJAPI setInitConfig(InitConfig config) {
        // Returns this so the call can be chained before initSDK.
        mPresenter.setInitConfig(config);
        return this;
    }

    /**
     * 设置是否debug模式
     * @param debug 是否debug模式
     */
    public void setLogDebug(boolean debug) {
        mPresenter.setDebug(debug);
    }

    /**
     * 设置屏幕方向
     *
     * @param orientation 屏幕方向
     */
    public void setScreenOrientation(int orientation) {
        mPresenter.setScreenOrientation(orientation);
    }

    /**
     * 显示广告
     *
     * @param adId      广告Id
     * @param options   广告配置
     * @param listener  广告回调
     */
    public void showAd(Activity activity, int adId, AdOptions options, AdListener listener) {
        mPresenter.showAd(activity, adId, options, listener);
    }

    /**
     * 数据上报接口, 处理角色数据提交.
     * @param userExtraData 用户数据
     */
    public void submitExtendData(Activity activity, YJUserExtraData userExtraData) {
        mPresenter.submitExtendData(activity, userExtraData);
    }

    /**
     * 切换账号
     *
     * @param activity 运行Android组件, 传入当前的activity
     */
    public void switchAccount(final Activity activity) {
        mPresenter.switchAccount(activity);
    }

    // ********************************* 内部 API *********************************

    private static YJAPI singleton = null;
    /**
     * Assigned once in the private constructor and never replaced.
     */
    private IPresenter mPresenter;

    // ********************************* 回调接口 *********************************

    public interface PermissionGrantedCallback {
        /**
         * code is the int requestCode originally given to requestPermission.
         */
        void onPermissionGranted(int code);
    }

    /**
     * 易玖SDK提供的回调
     */
    public interface SDKCallBack {

        /**
         * 初始化完成返回
         *
         * @param code 返回码
         */
        void onInitResult(int code);

        /**
         * 退出回调接口
         */
        void onExit();

        /**
         * Called after every token response. On failure the token is an empty YJToken.
         */
        void onLoginResult(YJToken token);

        void onLogoutResult(int code);

        /**
         * -150 is sent when an order cannot be created or a non-numeric pay type response cannot
         * be parsed.
         */
        void onPayResult(int code);
    }
}
