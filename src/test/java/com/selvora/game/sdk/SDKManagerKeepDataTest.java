/*
 * Reuses the clear-data game with a minimum of 1.2, above the manifest's 1.0, and checks that
 * nothing is cleared. The marker keeps its seeded "old" value, and no last app version is stored,
 * because getLastAppVersion returns an empty string.
 */
package com.selvora.game.sdk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The game (1.0) is below CLEAR_DATA_MIN_VERSION 1.2: its data stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKManagerKeepDataTest.Game.class)
public class SDKManagerKeepDataTest {

    public static class Game extends SDKManagerClearDataTest.Game {
        @Override
        protected String minVersion() {
            return "1.2";
        }
    }

    @Test
    public void keepsDataBelowTheMinimum() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Settling first means a cleaning thread, had one been started, would have finished before
        // the marker is read.
        SDKManagerClearDataTest.settle();
        assertEquals("old", SDKManagerClearDataTest.marker(app).getString("marker", null));
        assertEquals("", com.selvora.mobile.utils.YJSharePreferences.getLastAppVersion(app));
    }
}
