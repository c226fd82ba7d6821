package com.selvora.game.sdk.net.model;

/**
 * 账号类请求(验证码、绑定手机、登录、注册)的响应
 */
public class LoginBaseResultBean<T> extends BaseResultBean<T> {
}
