/*
 * Holds one login result for the game: a user ID, a user name and a server token, which this class
 * exposes only through getters, plus a success flag that also has a setter.
 */
package com.selvora.game.sdk;

/**
 * 登录令牌, 登录结果通过 SDKCallBack.onLoginResult 交给游戏
 */
public class YJToken {

    private int userID;
    private String username;
    private String token;
    /**
     * Transient, so serialization that honors the modifier leaves the flag out.
     */
    private transient boolean suc;

    public YJToken() {
    }

    /**
     * 用户ID
     */
    public int getUserID() {
        return userID;
    }

    /**
     * 用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * 服务器签发的登录令牌, 游戏服务器用它校验登录
     */
    public String getToken() {
        return token;
    }

    /**
     * 是否登录成功
     */
    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }
}
