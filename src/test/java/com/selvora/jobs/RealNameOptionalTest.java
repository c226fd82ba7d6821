/*
 * With checkVerified set to 1, the real-name page appears after login but can be closed. Until it
 * is closed, only init:0 has been reported. Closing it completes the login, hides the page and
 * leaves the account marked as not verified with an empty last field.
 */
package com.selvora.jobs;

import android.app.Dialog;

import com.selvora.GameHarness;
import com.selvora.mobile.fragment.YJRealNameFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RealNameOptionalTest extends GameHarness {

    @Test
    public void optionalRealNameCanBeSkipped() throws Exception {
        server.settings().checkVerified = 1;
        initSDK();
        submitLogin("player1", "secret1");
        Dialog page = awaitFragment(YJRealNameFragment.class).getDialog();
        assertEquals(java.util.Collections.singletonList("init:0"), events);

        click(page, "yj_title_close");
        awaitEventStarting("login:");
        assertTrue(tokens.get(0).isSuc());
        assertFalse(page.isShowing());
        // The suffix shows verified is false and the last field is empty.
        assertTrue(server.accountState("player1").endsWith("|false|"));
    }
}
