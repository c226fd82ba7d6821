package com.selvora.stub.channel;

import com.selvora.sdk.YJSDKUser;

/**
 * STAND-IN for a channel's user plugin (a channel's own SDK is outside code).
 * It logs in through the SDK's own account plugin and only reports the channel's plugin name, so that the
 * pay dialog takes the channel-styled page (ITheme.payLayout("Huaweisdk")).
 * Named as type 1 in the game's yj_plugin_config.xml where a run or test needs it.
 */
public class HuaweiChannelUser extends YJSDKUser {

    @Override
    public String getPluginName() {
        return "Huaweisdk";
    }
}
