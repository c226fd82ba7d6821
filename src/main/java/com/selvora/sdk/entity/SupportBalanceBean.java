/*
 * Server result whose payload tells whether balance payment is supported, with the balance as a
 * string in yuan.
 */
package com.selvora.sdk.entity;

import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 是否支持余额支付
 */
public class SupportBalanceBean extends BaseResultBean<SupportBalanceBean.DataBean> {

    public static class DataBean {
        /** 是否支持余额支付 */
        public boolean support;
        /** 余额(元) */
        public String balance;
    }
}
