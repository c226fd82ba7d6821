package com.selvora.game.sdk.plugin.ad;

/**
 * 激励视频广告回调
 */
public abstract class BaseRewardVideoListener implements AdListener {

    /**
     * 发放奖励
     */
    public abstract void onAdReward(String placementId);
}
