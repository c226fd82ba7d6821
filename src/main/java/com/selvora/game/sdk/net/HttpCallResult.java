package com.selvora.game.sdk.net;

/**
 * HTTP调用结果
 */
public class HttpCallResult {

    /**
     * HTTP状态码, 超时为408, 客户端出错为444
     */
    public int state;

    /**
     * 响应内容或错误信息
     */
    public String result;
}
