package com.selvora.game.sdk.net.model;

/**
 * 支付方式查询结果
 */
public class PayStateResultBean {

    /** 支付方式: 1 SDK默认支付, 0 渠道支付 */
    public int result;
    /** 游戏币比例 */
    public int ratio;
    /** 要隐藏的支付方式, 可能为null */
    public PayInfo payInfo;

    /**
     * 支付方式开关, 1: 隐藏
     */
    public static class PayInfo {
        public int hideAlipay;
        public int hideWx;
        public int hideUnionPay;
    }
}
