/*
 * Checks paying from the account balance. With 10.00, a price of 6 reports -153, closes the pay
 * dialog and leaves 4.00. A second payment of 6 exceeds 4.00, so it reports -150, keeps the dialog
 * open and leaves the balance unchanged.
 */
package com.selvora.jobs;

import android.widget.RadioButton;

import com.selvora.GameHarness;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.dialog.pay.YJPayDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BalancePayTest extends GameHarness {

    @Test
    public void enoughBalancePaysAndShortBalanceIsRefused() throws Exception {
        initSDK();
        login("rich01", "secret1");
        server.setBalance("rich01", "10.00");

        YJPayDialog dialog = balancePay(6);
        awaitEvent("pay:-153");
        assertFalse(dialog.isShowing());
        assertEquals("4.00", server.getBalance("rich01"));

        dialog = balancePay(6);
        awaitEvent("pay:-150");
        assertTrue(dialog.isShowing());
        assertEquals("4.00", server.getBalance("rich01"));
    }

    /**
     * Opens the pay dialog and checks the balance option shows the server's current balance. It
     * then selects that option, pays and confirms the tip, returning the dialog so callers can
     * check whether it closed.
     */
    private YJPayDialog balancePay(int price) throws Exception {
        pay(price);
        YJPayDialog dialog = awaitDialog(YJPayDialog.class);
        RadioButton balance = view(dialog, "yj_pay_balance_rb");
        assertEquals("余额(" + server.getBalance("rich01") + "元)", balance.getText().toString());
        balance.setChecked(true);
        click(dialog, "gr_pay_gaore_pay_btn");
        click(awaitDialog(YJMessageTipsDialog.class), "yj_message_tips_confirm");
        return dialog;
    }
}
