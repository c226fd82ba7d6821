/*
 * Declares the SDK's server calls, grouped as account login, anti-addiction and real-name checks,
 * messages and gifts, payment, and SMS-verified phone flows. Each call except requestToken takes a
 * RequestCallback. doRequest lets a caller run any IRequest body through the same
 * background-thread and main-thread callback path. The flag passed back identifies which request
 * finished, so one callback can serve several calls and tell their results apart.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.net.RequestCallback;

/**
 * 网络请求接口：SDK与平台服务器之间的全部请求。
 * 请求在后台线程执行，结果在主线程通过 {@link RequestCallback#onRequestFinished(String, Object)} 回调，
 * 失败时结果为 null。
 */
public interface IConnector {

    /**
     * 自定义请求体，由 {@link #doRequest(String, IRequest, RequestCallback)} 在后台线程执行
     */
    interface IRequest<T> {
        /**
         * Runs off the main thread, so it may block on network or disk; the value it returns
         * becomes the result handed to the callback.
         */
        T execute() throws Exception;
    }

    /**
     * 执行自定义请求，结果以 flag 为标记回调
     */
    <T> void doRequest(String flag, IRequest<T> request, RequestCallback callback);

    /**
     * 请求登录令牌，结果以 "token" 回调给默认回调
     */
    void requestToken(String params);

    /**
     * 账号密码登录
     */
    void login(Activity activity, String userName, String password, RequestCallback callback);

    /**
     * 游客账号（快速注册）
     */
    void getRandomAccount(Activity activity, RequestCallback callback);

    /**
     * 本地保存的历史账号
     */
    void getHistoryAccount(Activity activity, RequestCallback callback);

    /**
     * 注销
     */
    void logout(Activity activity, RequestCallback callback);

    /**
     * 防沉迷行为上报，1=登录 0=退出
     */
    void nppaSubmitAction(int bt, String userName, String sessionId, RequestCallback callback);

    /**
     * 防沉迷实名查询
     */
    void nppaRealNameQuery(RequestCallback callback);

    /**
     * 实名状态
     */
    void getRealNameVerifiedState(String userName, RequestCallback callback);

    /**
     * 提交实名信息
     */
    void realNameVerify(String realName, String idCard, RequestCallback callback);

    /**
     * 绑定手机（验证码）
     */
    void requestBindPhone(String code, RequestCallback callback);

    /**
     * 用户状态
     */
    void getUserStatus(RequestCallback callback);

    /**
     * 消息列表
     */
    void getMessageInfo(RequestCallback callback);

    /**
     * 标记消息已读
     */
    void updateMsgReadState(String id, RequestCallback callback);

    /**
     * 礼包列表
     */
    void getGiftInfo(RequestCallback callback);

    /**
     * 领取礼包码
     */
    void getGiftCode(String giftId, RequestCallback callback);

    /**
     * 客服联系方式，回调前保存到本地配置
     */
    void getCustomerServiceContact(Activity activity, String userName, String roleId,
                                   String roleName, String serverId, RequestCallback callback);

    /**
     * 微信H5支付，回调标记 "uploadsWechatInfo"
     */
    void uploadsWechatPayInfo(String serverId, String amount, String token, String orderId,
                              RequestCallback callback);

    /**
     * 支付宝H5支付，回调标记 "uploadsAlipayInfo"
     */
    void uploadsAlipayInfo(String serverId, String amount, String token, String orderId,
                           RequestCallback callback);

    /**
     * 银联支付，回调标记 "uploadsUpmpOrderInfo"
     */
    void uploadsUpmpOrderInfo(String serverId, String amount, String token, String orderId,
                              RequestCallback callback);

    /**
     * 订单状态，结果为原始JSON字符串
     */
    void getOrderPayState(String orderId, RequestCallback callback);

    /**
     * 余额/平台币支付
     */
    void expandPayment(int payType, String serverId, String amount, String orderId, String ext,
                       String roleId, RequestCallback callback);

    /**
     * 上报已完成的订单
     */
    void uploadPayData(String orderId, String productId, int channelType, RequestCallback callback);

    /**
     * 发送短信验证码，scene: login/find/forget/bind/register
     */
    void sendSmsCode(String scene, String account, String phone, RequestCallback callback);

    /**
     * 校验短信验证码
     */
    void checkSmsCode(String account, String phone, String code, RequestCallback callback);

    /**
     * 手机号绑定的账号
     */
    void getBoundAccounts(String phone, RequestCallback callback);

    /**
     * 手机号验证码登录（新手机号自动注册）
     */
    void phoneLogin(Activity activity, String phone, String code, RequestCallback callback);

    /**
     * 手机号注册
     */
    void registerByPhone(Activity activity, String phone, String code, String password,
                         RequestCallback callback);

    /**
     * 重置密码
     */
    void resetPassword(String account, String phone, String code, String password,
                       RequestCallback callback);

    /**
     * 修改密码
     */
    void changePassword(String oldPassword, String newPassword, RequestCallback callback);
}
