/*
 * Drives a password change through the personal centre for a logged-in player and checks the
 * account record the test server holds afterwards. Action 116 starts an activity, a click in that
 * activity opens the modify-password dialog, and the test waits for the dialog to close before it
 * reads the account state.
 */
package com.selvora.jobs;

import android.app.Activity;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.mobile.activity.ActionActivity;
import com.selvora.mobile.dialog.YJModifyPwdDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordTest extends GameHarness {

    @Test
    public void personalCentreChangesThePassword() throws Exception {
        initSDK();
        login("player1", "secret1");
        // Action 116 queues an activity start; the intent is read next and built into an
        // ActionActivity, so this call must come before getNextStartedActivity.
        ActionListenerSet.get().handleAction(116, null, null);
        Activity centre = Robolectric.buildActivity(ActionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        centre.findViewById(ResLoader.get(activity).id("gr_personal_center_changepwd_layout")).performClick();

        YJModifyPwdDialog dialog = awaitDialog(YJModifyPwdDialog.class);
        type(dialog, "yj_modify_old_pwd", "secret1");
        type(dialog, "yj_modify_new_pwd", "newpass9");
        type(dialog, "yj_modify_new_pwd_again", "newpass9");
        click(dialog, "yj_modify_confirm");
        await(() -> !dialog.isShowing());
        // The account state begins with the current password followed by a pipe, so this prefix
        // shows the new password reached the server.
        assertTrue(server.accountState("player1").startsWith("newpass9|"));
    }
}
