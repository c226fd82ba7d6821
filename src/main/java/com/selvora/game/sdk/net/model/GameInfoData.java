package com.selvora.game.sdk.net.model;

/**
 * 服务器下发的游戏配置
 */
public class GameInfoData {

    /** 是否开启国家防沉迷实名认证 */
    public boolean nppaVerify;
    /** 绑定手机提示设置, 可能为null */
    public ShowBindTip showBindTip;

    /**
     * 绑定手机提示设置
     */
    public static class ShowBindTip {
        /** 首次登录提示 */
        public boolean showBindPhone;
        /** 间隔一段时间再次提示 */
        public boolean showBindPhoneHour;
        /** 再次提示的间隔(小时) */
        public int limitBindPhoneHour;
    }
}
