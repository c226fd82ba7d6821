package com.selvora.stub.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IAd;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.BaseRewardVideoListener;

/**
 * STAND-IN for an ad network plugin (type 7 in yj_plugin_config.xml); an ad network is outside code.
 * showAd answers the listener on the main thread as a loaded, shown (rewarded, for a reward video) and
 * closed ad would. Without init it reports a failed show.
 */
public class StubAdPlugin implements IAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInited;
    private String mDeviceId;
    private String mUname;

    @Override
    public boolean isSupportMethod(String methodName) {
        return "showAd".equals(methodName);
    }

    @Override
    public void init(IPresenter presenter) {
        mInited = presenter != null && presenter.getInitConfig() != null;
        Log.d("StubAdPlugin init: " + mInited + ", device " + mDeviceId);
    }

    @Override
    public boolean isInited() {
        return mInited;
    }

    @Override
    public void setDevice(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void register(String account) {
        Log.d("StubAdPlugin register " + account);
    }

    @Override
    public void login(String uname) {
        mUname = uname;
    }

    @Override
    public void onPlayerStatusChange(YJUserExtraData data) {
    }

    @Override
    public void showAd(Activity activity, final int positionId, AdOptions options, final AdListener listener) {
        if (listener == null) {
            return;
        }
        final String placementId = options != null && options.getPlacementId() != null
                ? options.getPlacementId() : String.valueOf(positionId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mInited) {
                    listener.onAdShowFailed(placementId, "ad plugin not initialised");
                    return;
                }
                Log.d("StubAdPlugin show " + placementId + " for " + mUname);
                listener.onAdLoaded();
                listener.onAdShow(placementId);
                if (listener instanceof BaseRewardVideoListener) {
                    ((BaseRewardVideoListener) listener).onAdReward(placementId);
                }
                listener.onAdClose(placementId);
            }
        });
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }
}
