/*
 * Checks phone login by SMS code. With the default register pattern set to phone, the login
 * dialog's register button opens the phone dialog. The test types back the code the server sent to
 * the bound phone. The login token must name the account bound to that phone, and the phone dialog
 * must close on success.
 */
package com.selvora.jobs;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJBaseRegisterDialog;
import com.selvora.mobile.dialog.YJLoginByPhoneDialog;
import com.selvora.mobile.dialog.YJLoginDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneLoginTest extends GameHarness {

    @Test
    public void smsCodeLogsInTheAccountBoundToThePhone() throws Exception {
        server.addAccount("player3", "secret3");
        server.bindPhone("player3", "13900139003");
        initSDK();
        YJAPI.getInstance().login(activity);
        YJLoginDialog login = awaitDialog(YJLoginDialog.class);
        // The pattern has to be set before the click, because it decides which dialog the register
        // button opens.
        login.setDefaultRegPattern(YJBaseRegisterDialog.REG_AND_LOGIN_PATTERN_BY_PHONE);
        click(login, "gr_account_login_reg");
        YJLoginByPhoneDialog phone = awaitDialog(YJLoginByPhoneDialog.class);

        type(phone, "yj_reg_phone", "13900139003");
        click(phone, "yj_reg_get_code");
        await(() -> server.lastSmsCode("13900139003") != null);
        type(phone, "yj_reg_code", server.lastSmsCode("13900139003"));
        click(phone, "yj_reg_submit");
        awaitEventStarting("login:");
        assertTrue(tokens.get(0).isSuc());
        assertEquals("player3", tokens.get(0).getUsername());
        assertFalse(phone.isShowing());
    }
}
