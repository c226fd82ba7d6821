package com.selvora.sdk;

import com.selvora.game.sdk.base.BaseUser;

/**
 * 易玖账号登录插件, 在 yj_plugin_config.xml 中作为账户插件(type 1)配置
 */
public class YJSDKUser extends BaseUser {

    public YJSDKUser() {
        super(YJSDK.getInstance());
    }
}
