package com.selvora.game.sdk.net.model;

import java.util.List;

/**
 * 用户状态: 实名、未读消息、未领取礼包
 */
public class UserStatusData {

    /** 是否已实名 */
    public boolean isRealNameVerify;
    /** 国家防沉迷平台的用户标识 */
    public String nppaPi;
    /** 未读消息数 */
    public int unreadMsg;
    /** 未领取的礼包ID */
    public List<Integer> unreceivedGift;
}
