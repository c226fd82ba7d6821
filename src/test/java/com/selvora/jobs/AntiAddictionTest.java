/*
 * Checks that a verified minor is warned and then logged out when the allowed play time ends. The
 * simulated clock starts at 20:30 and the server is told the account kid001 is verified after
 * login. The first toast reports 30 minutes left. Advancing the main looper 25 minutes shows the
 * 5-minute warning with no logout. Five more minutes produce logout:0 and a tip dialog, and the
 * client and server both consider the account logged out.
 */
package com.selvora.jobs;

import android.os.Looper;
import android.os.SystemClock;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.fragment.YJTipDialogFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@Config(instrumentedPackages = "com.selvora.mobile.YJAntiAddictionOperator")
public class AntiAddictionTest extends GameHarness {

    @Test
    public void minorIsLoggedOutWhenThePlayHourEnds() throws Exception {
        Calendar friday = Calendar.getInstance();
        friday.clear();
        friday.set(2030, Calendar.MAY, 3, 20, 30);
        SystemClock.setCurrentTimeMillis(friday.getTimeInMillis());
        server.settings().loginLimitTime = 1;
        initSDK();
        submitLogin("kid001", "secret1");
        server.setVerified("kid001", "2020");
        await(() -> ShadowToast.showedToast("您今日剩余游戏时间30分钟"));
        assertEquals(2, events.size());

        // Looper time advances without real waiting, so timed warnings fire on the simulated
        // schedule: 30 − 25 leaves 5 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        assertEquals("您今日游戏时间还剩5分钟，请合理安排", ShadowToast.getTextOfLatestToast());
        assertFalse(events.contains("logout:0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        awaitEvent("logout:0");
        awaitFragment(YJTipDialogFragment.class);
        assertFalse(YJAPI.getInstance().isLogged());
        assertFalse(server.isLoggedIn("kid001"));
    }
}
