/*
 * Keeps process-wide SDK state in one eagerly created instance reached through get(). It holds the
 * game's main Activity, the API domain, login flags, the last reported role data, phone binding,
 * real-name status, user name and screen orientation. Values are plain fields read and written
 * through getters and setters, except the two public flags, which callers write directly.
 */
package com.selvora.game.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * SDK运行状态(进程内单例): 主界面、域名、登录态、角色信息、绑定手机、实名、用户名、屏幕方向
 */
public class YJState {

    private static final YJState INSTANCE = new YJState();

    /**
     * 是否已登录
     */
    public boolean isLogged;

    /**
     * 登录后是否还未打开过客服界面
     */
    public boolean isUserFirstOpenCustomer;

    /**
     * Held weakly so this state does not keep a finished Activity alive; getMainActivity returns
     * null once the Activity is collected.
     */
    private WeakReference<Activity> mainActivity;
    /**
     * Empty until setDomain runs.
     */
    private String domain = "";
    private YJUserExtraData userExtraData;
    private int bindPhone;
    private boolean realNameVerified;
    private String uname;
    /**
     * Starts as auto until a setter changes it.
     */
    private int screenOrientation = YJAPI.SCREEN_ORIENTATION_AUTO;

    private YJState() {
    }

    public static YJState get() {
        return INSTANCE;
    }

    public Activity getMainActivity() {
        return mainActivity == null ? null : mainActivity.get();
    }

    public void setMainActivity(Activity activity) {
        this.mainActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }

    /**
     * 接口域名(不带末尾的"/")
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        if (domain == null) {
            domain = "";
        }
        while (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        this.domain = domain;
    }

    public boolean isLogged() {
        return isLogged;
    }

    /**
     * 游戏最后一次上报的角色信息, 未上报时为null
     */
    public YJUserExtraData getUserExtraData() {
        return userExtraData;
    }

    public void setUserExtraData(YJUserExtraData userExtraData) {
        this.userExtraData = userExtraData;
    }

    /**
     * 1: 已绑定手机
     */
    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public void setRealNameVerified(boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * 屏幕方向, 取值见 YJAPI.SCREEN_ORIENTATION_*
     */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
