/*
 * Checks that logout reports logout:0 and ends the session both in the SDK and on the test server.
 */
package com.selvora.jobs;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class LogoutTest extends GameHarness {

    @Test
    public void logoutEndsTheSession() throws Exception {
        initSDK();
        login("player6", "secret6");
        YJAPI.getInstance().logout(activity);
        awaitEvent("logout:0");
        assertFalse(YJAPI.getInstance().isLogged());
        assertFalse(server.isLoggedIn("player6"));
    }
}
