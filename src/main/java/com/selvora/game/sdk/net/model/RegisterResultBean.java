package com.selvora.game.sdk.net.model;

/**
 * 注册结果, data 为新账号的用户名
 */
public class RegisterResultBean extends LoginBaseResultBean<String> {
}
