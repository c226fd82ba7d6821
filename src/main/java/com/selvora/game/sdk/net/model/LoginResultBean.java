/*
 * Login response that also serves as the current user's record. YJConnector.currentUserName reads
 * getUname from it before it falls back to the token. The identity fields have only getters, while
 * bindPhone and yearOfBirth can be changed after login through setters.
 */
package com.selvora.game.sdk.net.model;

/**
 * 登录结果, 也是当前登录用户的信息
 */
public class LoginResultBean extends LoginBaseResultBean<String> {

    private String uid;
    private String uname;
    private String sessionid;
    private int bindPhone;
    private int check_verified;
    private String yearOfBirth;

    /**
     * 用户ID
     */
    public String getUid() {
        return uid;
    }

    /**
     * 用户名
     */
    public String getUname() {
        return uname;
    }

    /**
     * 登录会话ID
     */
    public String getSessionid() {
        return sessionid;
    }

    /**
     * 1: 已绑定手机
     */
    public int getBindPhone() {
        return bindPhone;
    }

    /**
     * Updates only this in-memory record; nothing in this class sends the change to the server.
     */
    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    /**
     * 实名要求: 0 不需要, 1 可跳过, 2 必须实名
     */
    public int getCheck_verified() {
        return check_verified;
    }

    /**
     * 出生年份, 未实名为""
     */
    public String getYearOfBirth() {
        return yearOfBirth;
    }

    /**
     * Lets a birth year learned after login be stored on the current record.
     */
    public void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }
}
