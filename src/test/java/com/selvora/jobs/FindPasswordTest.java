/*
 * Walks the phone-only password recovery path from the login dialog. Cancelling the tip leads to
 * the find-password dialog, where an SMS code from the test server lists the accounts bound to the
 * phone. One account is picked from that list and given a new password. The same login dialog
 * object is then used to log in with the new password.
 */
package com.selvora.jobs;

import android.app.Dialog;
import android.widget.ListView;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJBoundAccountDialog;
import com.selvora.mobile.dialog.YJFindPasswordDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJModifyPwdDialog;
import com.selvora.mobile.fragment.YJTipDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPasswordTest extends GameHarness {

    @Test
    public void phoneFindsTheAccountAndResetsItsPassword() throws Exception {
        server.addAccount("player5", "secret5");
        server.bindPhone("player5", "13600136005");
        initSDK();
        YJAPI.getInstance().login(activity);
        YJLoginDialog login = awaitDialog(YJLoginDialog.class);
        click(login, "gr_login_forget_password");
        // Cancelling the tip takes the phone-only route; ForgetPasswordTest confirms it and is
        // asked for an account as well.
        click(awaitFragment(YJTipDialogFragment.class).getDialog(), "gr_tip_dialogfragment_cancel_btn");

        Dialog find = awaitDialog(YJFindPasswordDialog.class);
        type(find, "gr_forgetpwd_phone_dialog", "13600136005");
        click(find, "gr_getcode_forgetpwd_dialog");
        // The code can only be read once the server has recorded it; before that, lastSmsCode is
        // null.
        await(() -> server.lastSmsCode("13600136005") != null);
        type(find, "gr_code_forgetpwd_dialog", server.lastSmsCode("13600136005"));
        click(find, "gr_account_forgetpwd_log_dialog");

        Dialog bound = awaitDialog(YJBoundAccountDialog.class);
        ListView list = view(bound, "yj_lv_bound_account");
        // Only one account is bound to this phone, so the adapter must report exactly one row
        // before the list is used.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Robolectric does not lay out list rows on its own; populateItems creates the child views
        // so that getChildAt(0) is not null.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(ResLoader.get(activity).id("yj_tv_item_bound_account")).performClick();

        Dialog reset = awaitDialog(YJModifyPwdDialog.class);
        type(reset, "yj_modify_new_pwd", "newpass5");
        type(reset, "yj_modify_new_pwd_again", "newpass5");
        click(reset, "yj_modify_confirm");
        // No old password is typed: this reset path asks only for the new one, twice.
        await(() -> server.accountState("player5").startsWith("newpass5|"));

        type(login, "gr_account_login_account", "player5");
        type(login, "gr_account_login_password", "newpass5");
        click(login, "gr_account_login_log");
        awaitEventStarting("login:");
        assertTrue(tokens.get(0).isSuc());
        assertEquals("player5", tokens.get(0).getUsername());
    }
}
