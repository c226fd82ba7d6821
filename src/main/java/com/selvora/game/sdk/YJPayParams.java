/*
 * Carries the order details a game hands over for one purchase: the product, its price and
 * quantity, the server and role that buy it, and a pass-through value. It is a plain bean with a
 * no-argument constructor and a getter and setter for each field. No setter checks or converts its
 * input, so null strings and zero or negative numbers are stored as given.
 */
package com.selvora.game.sdk;

/**
 * 游戏传入的支付参数
 */
public class YJPayParams {

    /** 商品ID */
    private String productId;
    /** 商品名称 */
    private String productName;
    /** 商品描述 */
    private String productDesc;
    /** 价格(元) */
    private int price;
    /** 购买数量 */
    private int buyNum;
    /** 游戏币数量 */
    private int coinNum;
    /** 区服ID */
    private String serverId;
    /** 区服名称 */
    private String serverName;
    /** 角色ID */
    private String roleId;
    /** 角色名 */
    private String roleName;
    /** 角色等级 */
    private int roleLevel;
    /** VIP等级 */
    private int vip;
    /** 透传参数, 支付结果通知时原样返回 */
    private String extension;

    /**
     * The empty constructor leaves every String null and every int 0 until the matching setter
     * runs.
     */
    public YJPayParams() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Price is a whole number of yuan in an int, so 6 means 6 yuan, and an amount such as 6.5 yuan
     * cannot be set.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    /**
     * The coin count is kept apart from price and buy count, and nothing here derives one from the
     * others, so callers must set each one.
     */
    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
