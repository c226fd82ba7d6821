/*
 * Result of the web-payment request that YJConnector.uploadsWebPay sends for the wx, ali and upmp
 * channels. It adds an order id, a pay URL and a referer to the shared result fields.
 */
package com.selvora.game.sdk.net.model;

/**
 * 网页支付(微信、支付宝、银联)下单结果
 */
public class RechargeWebJavaBean extends BaseResultBean<String> {

    private String orderid;
    private String pay_url;
    private String referer_url;

    public String getOrderid() {
        return orderid;
    }

    /**
     * 网页支付地址
     */
    public String getPay_url() {
        return pay_url;
    }

    /**
     * 打开支付页时带的 Referer, 可为空
     */
    public String getReferer_url() {
        return referer_url;
    }
}
