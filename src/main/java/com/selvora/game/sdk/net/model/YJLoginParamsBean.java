/*
 * Token-exchange parameters carried as JSON. requestToken parses that JSON back into this class
 * only to read the user name it signs with.
 */
package com.selvora.game.sdk.net.model;

/**
 * 换取登录令牌的参数, 以JSON提交
 */
public class YJLoginParamsBean {

    private String uname;
    private String sessionid;
    private String deviceId;
    private String agentId;
    private String siteId;
    private String channelId;

    /**
     * Stores all six values as given, with no null checks. Only uname has a getter, so the other
     * five are read only through serialization.
     */
    public YJLoginParamsBean(String uname, String sessionid, String deviceId, String agentId,
                             String siteId, String channelId) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.deviceId = deviceId;
        this.agentId = agentId;
        this.siteId = siteId;
        this.channelId = channelId;
    }

    public String getUname() {
        return uname;
    }
}
