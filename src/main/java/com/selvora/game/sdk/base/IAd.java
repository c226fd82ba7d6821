/*
 * Contract for an ad plugin: initialization with the presenter plus an isInited check, user
 * identity events (device, registration, login, player status), showing an ad for a position id
 * with options and a listener, and per-Activity lifecycle hooks from create through destroy plus
 * new intents.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

/**
 * 广告插件(类型7), 首次展示广告时初始化
 */
public interface IAd extends IPlugin {

    void init(IPresenter presenter);

    boolean isInited();

    void setDevice(String deviceId);

    void register(String account);

    void login(String uname);

    void onPlayerStatusChange(YJUserExtraData data);

    void showAd(Activity activity, int positionId, AdOptions options, AdListener listener);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);
}
