/*
 * Checks that the guest entry on the login dialog logs in an account created by the server, saves
 * it in preferences, and shows it in the account dialog. The first token delivered to the test
 * carries the new username. The server's session, the saved account and the displayed label are
 * all compared against it.
 */
package com.selvora.jobs;

import android.widget.TextView;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.mobile.dialog.YJAccountDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GuestLoginTest extends GameHarness {

    @Test
    public void guestEntryLogsInANewAccountAndShowsIt() throws Exception {
        initSDK();
        YJAPI.getInstance().login(activity);
        click(awaitDialog(YJLoginDialog.class), "yj_tv_login_guest_tip");

        YJAccountDialog shown = awaitDialog(YJAccountDialog.class);
        YJToken token = tokens.get(0);
        assertTrue(token.isSuc());
        assertTrue(server.isLoggedIn(token.getUsername()));
        // auto-login was never set on this install, and is on by default: the account is kept
        assertEquals(token.getUsername(), YJSharePreferences.getAccount(activity).getName());
        // The label is the prefix 账号： followed directly by the username.
        assertEquals("账号：" + token.getUsername(), ((TextView) view(shown, "yj_account_name")).getText().toString());
    }
}
