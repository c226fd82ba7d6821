/*
 * Drives phone registration through the SDK's dialogs against PlatformServer and checks that the
 * new account ends up logged in. The login dialog's register button opens the phone registration
 * dialog, and the SMS code the server records for the number is typed back in.
 */
package com.selvora.jobs;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJLoginByPhoneDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterByPhoneDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends GameHarness {

    @Test
    public void phoneRegistrationLogsTheNewAccountIn() throws Exception {
        initSDK();
        YJAPI.getInstance().login(activity);
        click(awaitDialog(YJLoginDialog.class), "gr_account_login_reg");
        YJRegisterByPhoneDialog reg = awaitDialog(YJRegisterByPhoneDialog.class);
        // The register button has to open the registration dialog itself, not the phone-login
        // dialog.
        assertFalse(reg instanceof YJLoginByPhoneDialog);

        type(reg, "yj_reg_phone", "13800138001");
        click(reg, "yj_reg_get_code");
        // The code exists only after the server has handled the SMS request, so the test waits
        // until one is recorded for this number.
        await(() -> server.lastSmsCode("13800138001") != null);
        type(reg, "yj_reg_code", server.lastSmsCode("13800138001"));
        type(reg, "yj_reg_password", "newpass1");
        click(reg, "yj_reg_submit");
        awaitEventStarting("login:");
        assertTrue(tokens.get(0).isSuc());
        // The new account's username is the phone number prefixed with p.
        assertEquals("p13800138001", tokens.get(0).getUsername());
        assertFalse(reg.isShowing());
    }
}
