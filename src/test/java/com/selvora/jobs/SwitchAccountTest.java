package com.selvora.jobs;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJLoginDialog;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SwitchAccountTest extends GameHarness {

    @Test
    public void switchLogsOutWith10AndShowsTheLoginDialog() throws Exception {
        initSDK();
        login("player7", "secret7");
        YJAPI.getInstance().switchAccount(activity);
        awaitEvent("logout:10");
        assertFalse(server.isLoggedIn("player7"));
        assertTrue(awaitDialog(YJLoginDialog.class).isShowing());
    }
}
