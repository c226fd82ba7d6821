package com.selvora.game.sdk.net.model;

/**
 * 下单结果
 */
public class OrderIdResultBean {

    /** 订单号 */
    public String orderID;
    /** 透传参数 */
    public String ext;
    /** 折扣文案 */
    public String discount;
    /** 实付金额 */
    public String paidAmount;
    /** 商品ID */
    public String productid;
    /** 支付结果通知地址 */
    public String notifyUrl;
}
