package com.selvora.game.sdk.base;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * 统计插件(类型5)
 */
public interface IAnalytics extends IPlugin {

    /**
     * 注册
     *
     * @param account 账号
     * @param regType 注册方式
     */
    void register(String account, int regType);

    void login(String uid, LoginResultBean userInfo);

    void logout();

    void exit();

    /**
     * 支付
     *
     * @param price       价格
     * @param productName 商品名
     * @param buyNum      数量
     */
    void pay(int price, String productName, int buyNum);

    void createPayOrder(SDKOrderParams params);

    void uploadData(YJUserExtraData data);
}
