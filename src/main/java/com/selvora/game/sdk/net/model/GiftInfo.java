/*
 * One gift entry from the list that getGiftInfo returns. Most fields can only be read. had and
 * code also have setters, so a claimed state can be changed on the object after parsing.
 */
package com.selvora.game.sdk.net.model;

/**
 * 礼包
 */
public class GiftInfo {

    private String id;
    private String name;
    private String content;
    private String img;
    private int had;
    private String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /**
     * 礼包图标地址
     */
    public String getImg() {
        return img;
    }

    /**
     * 1: 已领取
     */
    public int getHad() {
        return had;
    }

    /**
     * Expects the same values getHad describes, where 1 means claimed. The change stays on this
     * object only.
     */
    public void setHad(int had) {
        this.had = had;
    }

    /**
     * 礼包码, 未领取为""
     */
    public String getCode() {
        return code;
    }

    /**
     * No check is made here that the code is non-empty.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
