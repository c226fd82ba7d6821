/*
 * Builds a game activity whose assets serve the real SDK config with the app key replaced, then
 * checks that initSDK reports -6 and nothing else. The static assets field must be set before the
 * activity is built, because OtherKeyGame returns it from getAssets.
 */
package com.selvora.jobs;

import android.app.Activity;
import android.content.res.AssetManager;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** init:0 is awaited by every job test (GameHarness.initSDK); here the server refuses the game. */
public class InitTest extends GameHarness {

    /**
     * The field is static so the nested activity class, which Robolectric builds without
     * constructor arguments, can read it.
     */
    static AssetManager assets;

    public static class OtherKeyGame extends Activity {
        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void loginTypeRefusedForAWrongSignGivesMinus6() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/yj_sdk_config.properties")), "UTF-8");
        // The regex replaces only the value after YJ_APP_KEY= and leaves every other config line
        // as it was.
        assets = assetsWith("yj_sdk_config.properties", config.replaceAll("YJ_APP_KEY=\\w+", "YJ_APP_KEY=another"));
        activity = Robolectric.buildActivity(OtherKeyGame.class).setup().get();
        YJAPI.getInstance().initSDK(activity, callBack);
        awaitEvent("init:-6");
        // The event list must hold exactly this one entry, so no other callback was reported
        // before or after it.
        assertEquals(Collections.singletonList("init:-6"), events);
    }
}
