package com.selvora.game.sdk.base;

import android.content.Context;

/**
 * 可提供渠道名的Application代理
 */
public interface IChannelApplicationListener extends IApplicationListener {

    /**
     * @return 渠道名
     */
    String getChannel(Context context);
}
