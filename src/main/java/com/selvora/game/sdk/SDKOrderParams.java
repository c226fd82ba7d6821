/*
 * Extends the game's pay parameters with fields filled from the order and pay-type responses. The
 * constructor copies the game's product, price, quantity, coin, server, role, VIP and extension
 * values through the setters. The response fields start at Java defaults, null or 0.
 */
package com.selvora.game.sdk;

/**
 * SDK内部订单: 游戏的支付参数加上服务器下单、支付方式接口返回的字段
 */
public class SDKOrderParams extends YJPayParams {

    /** 服务器订单号 */
    public String orderID;
    /** 实付金额文本, 可能以"元"结尾 */
    public String paidAmount;
    /** 折扣文案, 为空不显示 */
    public String discount;
    /** 支付结果通知地址 */
    public String payNotifyUrl;
    /** 支付方式: 1 SDK默认支付, 0 渠道支付 */
    public int type;
    /** 游戏币比例(每元可得的游戏币) */
    public int ratio;
    /** 1: 隐藏支付宝 */
    public int hideAlipay;
    /** 1: 隐藏微信 */
    public int hideWx;
    /** 1: 隐藏银联 */
    public int hideUpmp;

    /**
     * 复制游戏的支付参数
     */
    public SDKOrderParams(YJPayParams params) {
        // Nothing is copied from a null source.
        if (params == null) {
            return;
        }
        setProductId(params.getProductId());
        setProductName(params.getProductName());
        setProductDesc(params.getProductDesc());
        setPrice(params.getPrice());
        setBuyNum(params.getBuyNum());
        setCoinNum(params.getCoinNum());
        setServerId(params.getServerId());
        setServerName(params.getServerName());
        setRoleId(params.getRoleId());
        setRoleName(params.getRoleName());
        setRoleLevel(params.getRoleLevel());
        setVip(params.getVip());
        setExtension(params.getExtension());
    }
}
