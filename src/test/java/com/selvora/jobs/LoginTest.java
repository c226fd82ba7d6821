/*
 * Checks account login through the login dialog with a wrong password and then the right one. Each
 * attempt adds one token. The failed attempt reports login:null, keeps the dialog open and leaves
 * the SDK logged out. The successful attempt is then checked in the SDK, on the server and in the
 * saved preferences.
 */
package com.selvora.jobs;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends GameHarness {

    @Test
    public void wrongPasswordThenRightPasswordLogsIn() throws Exception {
        server.addAccount("player1", "secret1");
        initSDK();
        YJAPI.getInstance().login(activity);
        YJLoginDialog dialog = awaitDialog(YJLoginDialog.class);

        type(dialog, "gr_account_login_account", "player1");
        type(dialog, "gr_account_login_password", "badpass");
        click(dialog, "gr_account_login_log");
        awaitEvent("login:null");
        assertFalse(tokens.get(0).isSuc());
        assertFalse(YJAPI.getInstance().isLogged());
        assertTrue(dialog.isShowing());

        type(dialog, "gr_account_login_password", "secret1");
        click(dialog, "gr_account_login_log");
        // The wait is on the token count, so it ends only after the second attempt's result
        // arrives.
        await(() -> tokens.size() == 2);
        assertTrue(tokens.get(tokens.size() - 1).isSuc());
        assertEquals("player1", tokens.get(tokens.size() - 1).getUsername());
        assertTrue(YJAPI.getInstance().isLogged());
        assertTrue(server.isLoggedIn("player1"));
        assertEquals("player1", YJSharePreferences.getAccount(activity).getName());
    }
}
