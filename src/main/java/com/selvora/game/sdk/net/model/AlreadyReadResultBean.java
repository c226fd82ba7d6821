package com.selvora.game.sdk.net.model;

/**
 * 消息标记已读的结果
 */
public class AlreadyReadResultBean extends BaseResultBean<String> {
}
