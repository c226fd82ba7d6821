/*
 * Checked exception for inconsistent network data; it carries only a message.
 */
package com.selvora.game.sdk.net.exception;

/**
 * 网络数据异常(如响应长度与 Content-Length 不一致)
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
