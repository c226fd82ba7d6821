/*
 * Robolectric test that a game built on YJApplication has its data cleared at launch when
 * CLEAR_DATA_MIN_VERSION is at or below the app version, and only once for that version. The Game
 * application reads the real SDK config from the source assets folder and appends a
 * CLEAR_DATA_MIN_VERSION line. It seeds a "marker" preference and serves the combined config
 * through a wrapped context's AssetManager. settle waits for the cleaning thread and the main
 * looper so that the assertions see the finished result. The test then checks the first clear,
 * writes a fresh marker and calls onAppCreate again.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Looper;

import com.selvora.GameHarness;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game is version 1.0 (manifest); CLEAR_DATA_MIN_VERSION 1.0 clears its data once for that version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKManagerClearDataTest.Game.class)
public class SDKManagerClearDataTest {

    public static class Game extends YJApplication {
        /**
         * The value returned here is appended verbatim as CLEAR_DATA_MIN_VERSION; subclasses
         * override it to move the threshold.
         */
        protected String minVersion() {
            return "1.0";
        }

        @Override
        public void attachBaseContext(Context base) {
            try {
                // The path is relative, so it resolves against the working directory and only
                // works when tests run from the module root.
                String config = new String(Files.readAllBytes(Paths.get("src/main/assets/yj_sdk_config.properties")), "UTF-8");
                final AssetManager assets = GameHarness.assetsWith("yj_sdk_config.properties",
                        config + "\nCLEAR_DATA_MIN_VERSION=" + minVersion() + "\n");
                // The seed is committed before super.attachBaseContext, so it is already on disk
                // when any SDK startup code in the superclass runs.
                marker(base).edit().putString("marker", "old").commit();
                super.attachBaseContext(new ContextWrapper(base) {
                    @Override
                    public AssetManager getAssets() {
                        return assets;
                    }
                });
            } catch (Exception e) {
                // Any read or setup failure stops the application from starting instead of running
                // the SDK with a partial config.
                throw new IllegalStateException(e);
            }
        }
    }

    static SharedPreferences marker(Context context) {
        return context.getSharedPreferences("game_data", Context.MODE_PRIVATE);
    }

    /** Waits until no data cleaning thread runs, then idles the main looper. */
    static void settle() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("yj-data-clean")) {
                // Each cleaning thread is joined for at most 10 seconds; the looper is idled
                // afterwards so main-thread work posted by the clear also runs.
                t.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearsOncePerVersionAtOrAboveTheMinimum() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        settle();
        // A null marker shows the clear ran for 1.0, and the stored last version shows it was
        // recorded.
        assertEquals(null, marker(app).getString("marker", null));
        assertEquals("1.0", YJSharePreferences.getLastAppVersion(app));

        // A new marker plus a second onAppCreate at the same version must survive, proving the
        // clear is not repeated.
        marker(app).edit().putString("marker", "new").commit();
        SDKManager.getManager().onAppCreate();
        settle();
        assertTrue(marker(app).contains("marker"));
    }
}
