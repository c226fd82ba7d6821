/*
 * Quick-registration response that adds a generated user name and password to the shared result
 * fields. Neither field has a setter.
 */
package com.selvora.game.sdk.net.model;

/**
 * 快速注册(游客、手机号登录)结果: 生成的账号和密码
 */
public class FastRegResultBean extends LoginBaseResultBean<String> {

    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
