package com.selvora.game.sdk.plugin.ad;

/**
 * 广告回调
 */
public interface AdListener {

    /** 广告加载完成 */
    void onAdLoaded();

    /** 广告加载失败 */
    void onAdLoadFailed(String placementId);

    /** 广告展示 */
    void onAdShow(String placementId);

    /** 广告展示失败 */
    void onAdShowFailed(String placementId, String msg);

    /** 广告被点击 */
    void onAdClicked(String placementId);

    /** 广告关闭 */
    void onAdClose(String placementId);
}
