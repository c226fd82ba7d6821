/*
 * Default account plugin for which construction is the initialization: super() runs first, then
 * init with the presenter.
 */
package com.selvora.game.sdk.impl;

import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IPresenter;

/**
 * SDK默认账户插件(H5登录), 插件适配器不会调用它的init, 所以在构造时初始化
 */
public class YJDefaultUser extends BaseUser {

    public YJDefaultUser(IPresenter presenter) {
        super();
        init(presenter);
    }
}
