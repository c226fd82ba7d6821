/*
 * A user message returned in the list from getMessageInfo. Only the read flag can change, through
 * setRead. The server-side mark-read request is YJConnector.updateMsgReadState, and setRead
 * changes only this object.
 */
package com.selvora.game.sdk.net.model;

/**
 * 用户消息
 */
public class MessageInfo {

    private String id;
    private String title;
    private String content;
    private String time;
    private int read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    /**
     * 0: 未读, 1: 已读
     */
    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
