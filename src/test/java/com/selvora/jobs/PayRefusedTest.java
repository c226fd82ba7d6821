package com.selvora.jobs;

import android.widget.TextView;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.dialog.pay.YJPayDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PayRefusedTest extends GameHarness {

    @Test
    public void payLimitShowsItsDialogAndNoPayTypeAnswerFails() throws Exception {
        initSDK();
        login("limited1", "secret1");
        server.settings().payLimit = 100;
        pay(648);
        awaitEvent("pay:-150");
        YJTipDialogFragment tip = awaitFragment(YJTipDialogFragment.class);
        TextView msg = tip.getDialog().findViewById(ResLoader.get(activity).id("gr_tip_dialogfragment_msg"));
        assertEquals("当前账号暂时无法充值", msg.getText().toString());
        tip.dismiss();

        server.stop();
        pay(6);
        await(() -> events.size() == 4);
        assertEquals("pay:-150", events.get(3));
        assertFalse(ShadowDialog.getLatestDialog() instanceof YJPayDialog);
    }
}
