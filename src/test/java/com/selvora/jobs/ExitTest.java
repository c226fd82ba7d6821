/*
 * Checks that the exit dialog's cancel button closes it without reporting an exit, and that its
 * confirm button does report one. showExitDialog asks YJAPI to exit, then finds the dialog
 * fragment by the tag that equals its class's simple name and waits until its dialog is showing.
 */
package com.selvora.jobs;

import android.app.Dialog;
import android.app.DialogFragment;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.fragment.YJExitDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExitTest extends GameHarness {

    private Dialog showExitDialog() throws Exception {
        YJAPI.getInstance().exit(activity);
        await(() -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager()
                    .findFragmentByTag(YJExitDialogFragment.class.getSimpleName());
            // The fragment and its dialog can appear only after exit returns, so both nulls are
            // ruled out before isShowing is called.
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag(YJExitDialogFragment.class.getSimpleName())).getDialog();
    }

    @Test
    public void cancelStaysConfirmExits() throws Exception {
        initSDK();
        Dialog dialog = showExitDialog();
        click(dialog, "yj_exit_cancel");
        await(() -> !dialog.isShowing());
        assertFalse(events.contains("exit"));

        // A new dialog is opened here because the cancelled one has already been dismissed.
        click(showExitDialog(), "yj_exit_confirm");
        awaitEvent("exit");
        assertTrue(events.contains("exit"));
    }
}
