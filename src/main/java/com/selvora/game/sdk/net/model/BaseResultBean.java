package com.selvora.game.sdk.net.model;

/**
 * 服务器响应: ret(1 成功)、msg、data、state
 */
public class BaseResultBean<T> {

    /**
     * 结果码, 1: 成功
     */
    public int ret;

    /**
     * 服务器提示信息
     */
    public String msg;

    /**
     * 结果数据
     */
    public T data;

    /**
     * 订单状态, 1: 已支付
     */
    public int state;
}
