/*
 * Walks the account-plus-phone password reset from the login dialog. Confirming the tip leads to
 * the forget-password dialog, where an account name and its bound phone request an SMS code from
 * the test server. The correct code opens the modify-password dialog, where the new password is
 * set. The test then checks that the login dialog is still showing and logs in with the new
 * password.
 */
package com.selvora.jobs;

import android.app.Dialog;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJModifyPwdDialog;
import com.selvora.mobile.fragment.YJTipDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForgetPasswordTest extends GameHarness {

    @Test
    public void accountAndPhoneResetThePassword() throws Exception {
        // a 20-character account, the longest the code request takes
        server.addAccount("player4resetbyphone0", "secret4");
        server.bindPhone("player4resetbyphone0", "13700137004");
        initSDK();
        YJAPI.getInstance().login(activity);
        YJLoginDialog login = awaitDialog(YJLoginDialog.class);
        click(login, "gr_login_forget_password");
        // Confirming the tip takes the route that asks for an account as well as a phone.
        click(awaitFragment(YJTipDialogFragment.class).getDialog(), "gr_tip_dialogfragment_confirm_btn");

        Dialog forget = awaitDialog(YJForgetPwdDialog.class);
        type(forget, "gr_forgetpwd_account_dialog", "player4resetbyphone0");
        type(forget, "gr_forgetpwd_phone_dialog", "13700137004");
        click(forget, "gr_getcode_forgetpwd_dialog");
        // The code typed next is read from the server, so the test waits until the server has
        // recorded one for this phone.
        await(() -> server.lastSmsCode("13700137004") != null);
        type(forget, "gr_code_forgetpwd_dialog", server.lastSmsCode("13700137004"));
        click(forget, "gr_account_forgetpwd_log_dialog");

        Dialog reset = awaitDialog(YJModifyPwdDialog.class);
        type(reset, "yj_modify_new_pwd", "newpass4");
        type(reset, "yj_modify_new_pwd_again", "newpass4");
        click(reset, "yj_modify_confirm");
        // The stored state starts with the password, so this prefix shows the reset reached the
        // server.
        await(() -> server.accountState("player4resetbyphone0").startsWith("newpass4|"));

        // The reset dialogs open over the login dialog, which must still be showing for the login
        // below.
        assertTrue(login.isShowing());
        type(login, "gr_account_login_account", "player4resetbyphone0");
        type(login, "gr_account_login_password", "newpass4");
        click(login, "gr_account_login_log");
        awaitEventStarting("login:");
        assertTrue(tokens.get(0).isSuc());
        assertEquals("player4resetbyphone0", tokens.get(0).getUsername());
    }
}
