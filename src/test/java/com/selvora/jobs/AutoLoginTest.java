/*
 * Stores player2's name, password and the auto-login flag in YJSharePreferences before the SDK
 * starts, as a previous launch would leave them. A login call must then produce a successful token
 * for player2, with no YJLoginDialog among the shown dialogs.
 */
package com.selvora.jobs;

import android.app.Dialog;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AutoLoginTest extends GameHarness {

    @Test
    public void accountSavedByTheLastLaunchLogsInWithoutTheDialog() throws Exception {
        server.addAccount("player2", "secret2");
        AccountInfo saved = new AccountInfo();
        saved.setName("player2");
        saved.setPassword("secret2");
        // These writes precede initSDK so the saved account is already present when the SDK reads
        // its preferences.
        YJSharePreferences.setAutoLogin(activity, true);
        YJSharePreferences.saveAccount(activity, saved);
        initSDK();

        YJAPI.getInstance().login(activity);
        awaitEventStarting("login:");
        assertTrue(tokens.get(0).isSuc());
        assertEquals("player2", tokens.get(0).getUsername());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof YJLoginDialog);
        }
    }
}
