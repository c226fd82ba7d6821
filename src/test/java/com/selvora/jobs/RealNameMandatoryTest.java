/*
 * Checks that with checkVerified set to 2, login stops at the real-name page and completes only
 * after a name and ID number are submitted. The account state then records verified as true and a
 * birth year of 1990. The event list holds only init:0 and the one login.
 */
package com.selvora.jobs;

import android.app.Dialog;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.fragment.YJRealNameFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RealNameMandatoryTest extends GameHarness {

    @Test
    public void mandatoryRealNameVerifiesThenLogsIn() throws Exception {
        server.settings().checkVerified = 2;
        initSDK();
        submitLogin("player1", "secret1");
        Dialog page = awaitFragment(YJRealNameFragment.class).getDialog();

        type(page, "yj_real_name_name", "张三");
        type(page, "yj_real_name_id_card", "11010119900307123X");
        click(page, "yj_real_name_confirm");
        awaitEventStarting("login:");
        assertTrue(tokens.get(0).isSuc());
        // The state reads password, a null field, verified, then birth year; 1990 matches digits 7
        // to 10 of the ID number 11010119900307123X.
        assertEquals("secret1|null|true|1990", server.accountState("player1"));
        assertTrue(YJAPI.getInstance().isLogged());
        assertEquals(java.util.Arrays.asList("init:0", "login:" + tokens.get(0).getToken()), events);
    }
}
