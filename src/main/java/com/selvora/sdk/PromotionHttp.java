/*
 * Wraps each promotion endpoint as an IConnector.IRequest that runs under a fixed flag string
 * through doRequest, which passes the result to the given callback. Each execute builds a new
 * PromotionHttpHelper, makes the HTTP call and returns a bean. The game ID, and for two requests
 * also the user name, are read from the presenter when execute runs, not when the method is
 * called.
 */
package com.selvora.sdk;

import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.utils.Utils;
import com.selvora.sdk.entity.ActivityIndexBean;
import com.selvora.sdk.entity.SupportBalanceBean;

class PromotionHttp {

    /**
     * One flag per endpoint is passed to doRequest with its request.
     */
    public static final String REQUEST_FLAG_GET_ACTIVITY_INDEX = "getActivityIndex";
    public static final String REQUEST_FLAG_GET_ACTIVITY_APPLY = "getActivityApply";
    public static final String REQUEST_FLAG_SUBMIT_ACTIVITY_PARAM = "submitActivityParam";
    public static final String REQUEST_FLAG_SUPPORT_BALANCE = "supportBalance";

    private IPresenter mPresenter;
    private IConnector mConnector;

    public PromotionHttp(IPresenter presenter, IConnector connector) {
        mPresenter = presenter;
        mConnector = connector;
    }

    /**
     * hx活动入口获取
     */
    public void getActivityIndex(final String userName, final String roleId,
                                 RequestCallback callback) {
        mConnector.doRequest(REQUEST_FLAG_GET_ACTIVITY_INDEX,
                new IConnector.IRequest<ActivityIndexBean>() {
                    @Override
                    public ActivityIndexBean execute() throws Exception {
                        String response = new PromotionHttpHelper().getActivityIndex(
                                mPresenter.getGameId(),
                                userName,
                                mPresenter.getDeviceId(),
                                roleId);
                        // This is the only request parsed here, because the helper returns the raw
                        // response string for this endpoint.
                        return Utils.fromJson(response,ActivityIndexBean.class);
                    }}, callback);
    }

    /**
     * 查询是否有未领取的活动返利
     */
    public void hasActivityReward(final int gameId,final String userName,
                                  RequestCallback callback) {
        mConnector.doRequest(REQUEST_FLAG_GET_ACTIVITY_APPLY,
                new IConnector.IRequest<BaseResultBean<Integer>>() {

                    @Override
                    public BaseResultBean<Integer> execute() throws Exception {
                        // The game ID sent comes from the presenter, not from the gameId argument.
                        return new PromotionHttpHelper().getActivityReward(mPresenter.getGameId(),
                                userName);
                    }}, callback);
    }

    /**
     * 游戏内钱包返利奖励参数上报
     */
    public void submitRewardAdvance(final String serverId,final String roleId,
                                    final String roleName,final int roleLevel,
                                    final String imei,final String doStr,final int flag,
                                    RequestCallback callback) {
        mConnector.doRequest(REQUEST_FLAG_SUBMIT_ACTIVITY_PARAM,
                new IConnector.IRequest<BaseResultBean<Integer>>() {

                    @Override
                    public BaseResultBean<Integer> execute() throws Exception {
                        // The user name is read from the presenter when the request executes.
                        return new PromotionHttpHelper().submitRewardAdvance(mPresenter.getGameId(),
                                mPresenter.getUserInfo().getUname(),
                                serverId, roleId,roleName,roleLevel,imei,doStr,flag);
                    }}, callback);
    }

    /**
     * 是否支持余额支付
     */
    public void supportBalance(RequestCallback callback) {
        mConnector.doRequest(REQUEST_FLAG_SUPPORT_BALANCE,
                new IConnector.IRequest<SupportBalanceBean>() {

                    @Override
                    public SupportBalanceBean execute() throws Exception {
                        return new PromotionHttpHelper().supportBalance(
                                mPresenter.getGameId(), mPresenter.getUserInfo().getUname());
                    }
        }, callback);
    }
}
