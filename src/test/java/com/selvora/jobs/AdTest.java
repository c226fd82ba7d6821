/*
 * End-to-end check through GameHarness that YJAPI.showAd has no effect until an InitConfig
 * carrying an ad app id has been set. AdGame configures a user plugin and a stub ad plugin of type
 * 7 through a wrapped asset manager. The listener appends every ad callback to ad, so the test can
 * assert both that nothing happened and the exact order of events.
 */
package com.selvora.jobs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import com.selvora.GameHarness;
import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJApplication;
import com.selvora.game.sdk.plugin.ad.AdListener;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(application = AdTest.AdGame.class)
public class AdTest extends GameHarness {

    public static class AdGame extends YJApplication {
        @Override
        public void attachBaseContext(Context base) {
            final AssetManager assets = assetsWith("yj_plugin_config.xml", "<plugins>"
                    + "<plugin name=\"com.selvora.sdk.YJSDKUser\" type=\"1\" />"
                    + "<plugin name=\"com.selvora.stub.ad.StubAdPlugin\" type=\"7\" /></plugins>");
            super.attachBaseContext(new ContextWrapper(base) {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            });
        }
    }

    private final List<String> ad = new CopyOnWriteArrayList<>();

    private final AdListener listener = new AdListener() {
        public void onAdLoaded() { ad.add("loaded"); }
        public void onAdLoadFailed(String id) { ad.add("loadFailed"); }
        public void onAdShow(String id) { ad.add("show:" + id); }
        public void onAdShowFailed(String id, String msg) { ad.add("showFailed"); }
        public void onAdClicked(String id) { ad.add("clicked"); }
        public void onAdClose(String id) { ad.add("close:" + id); }
    };

    @Test
    public void adShowsOnlyAfterInitConfig() throws Exception {
        initSDK();
        YJAPI.getInstance().showAd(activity, 5, null, listener);
        // Idling the main looper runs anything already posted, so the empty list shows the first
        // request was dropped rather than merely delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isEmpty());

        // Setting only the ad app id is enough to enable the second showAd call.
        YJAPI.getInstance().setInitConfig(new InitConfig.Builder(activity).setAdAppId("ad1").build());
        YJAPI.getInstance().showAd(activity, 5, null, listener);
        await(() -> ad.contains("close:5"));
        // The 5 given to showAd comes back as the ad id in the show and close callbacks, after a
        // single load.
        assertEquals(Arrays.asList("loaded", "show:5", "close:5"), ad);
    }
}
