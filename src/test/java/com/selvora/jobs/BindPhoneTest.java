/*
 * Checks the bind-phone flow shown after login when the server enables showBindPhone. The test
 * confirms the tip, enters a number, requests a code and types the code the server recorded. After
 * confirming, it checks the server's account state, YJState's bind flag of 1 and that no logout
 * occurred.
 */
package com.selvora.jobs;

import android.app.Dialog;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.fragment.YJBindPhoneFragment;
import com.selvora.mobile.fragment.YJTipDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BindPhoneTest extends GameHarness {

    @Test
    public void bindTipAfterLoginLeadsToABoundPhone() throws Exception {
        server.settings().showBindPhone = true;
        initSDK();
        login("player1", "secret1");
        click(awaitFragment(YJTipDialogFragment.class).getDialog(), "gr_tip_dialogfragment_confirm_btn");
        Dialog page = awaitFragment(YJBindPhoneFragment.class).getDialog();

        type(page, "yj_bind_phone_number", "13800138000");
        click(page, "yj_bind_phone_get_code");
        // The code request is asynchronous, so the test waits until the server has stored a code
        // before reading and typing it.
        await(() -> server.lastSmsCode("13800138000") != null);
        type(page, "yj_bind_phone_code", server.lastSmsCode("13800138000"));
        click(page, "yj_bind_phone_confirm");
        await(() -> !page.isShowing());
        assertEquals("secret1|13800138000|false|", server.accountState("player1"));
        assertEquals(1, YJState.get().getBindPhone());
        assertFalse(events.contains("logout:0"));
    }
}
