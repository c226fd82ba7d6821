/*
 * Checks that a payment above the server's per-account limit is refused with -150 and shows a tip
 * dialog with the refusal message. The limit is set after login, so only the pay request sees it;
 * 648 is above the limit of 100.
 */
package com.selvora.jobs;

import android.widget.TextView;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.mobile.fragment.YJTipDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PayRefusedTest extends GameHarness {

    @Test
    public void payLimitShowsItsDialog() throws Exception {
        initSDK();
        login("limited1", "secret1");
        server.settings().payLimit = 100;
        pay(648);
        awaitEvent("pay:-150");
        YJTipDialogFragment tip = awaitFragment(YJTipDialogFragment.class);
        TextView msg = tip.getDialog().findViewById(ResLoader.get(activity).id("gr_tip_dialogfragment_msg"));
        assertEquals("当前账号暂时无法充值", msg.getText().toString());
    }
}
