package com.selvora.jobs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.pay.YJPayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPayTest extends GameHarness {

    @Test
    public void wechatAndAlipayPagesPayAndAnUnpaidOrderIsNotCompleted() throws Exception {
        for (String pkg : new String[]{"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        initSDK();
        login("payer1", "secret1");

        webPay("gr_pay_gaore_layout_wechat", "weixin", true);
        assertEquals("pay:-153", events.get(events.size() - 1));
        webPay("gr_pay_gaore_layout_alipay", "alipay", true);
        assertEquals("pay:-153", events.get(events.size() - 1));
        webPay("gr_pay_gaore_layout_wechat", "weixin", false);
        assertEquals("pay:-152", events.get(events.size() - 1));
    }

    private void webPay(String row, String bg, boolean payOnPage) throws Exception {
        final int before = events.size();
        pay(6);
        YJPayDialog dialog = awaitDialog(YJPayDialog.class);
        click(dialog, row);
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertFalse(dialog.isShowing());
        assertEquals(bg, started[0].getStringExtra("bg"));
        String orderId = started[0].getStringExtra("order_id");
        // the game set no server id: the order goes to server "1"
        assertEquals("1", server.orderServerId(orderId));

        ActivityController<YJWebReActivity> page = Robolectric.buildActivity(YJWebReActivity.class, started[0]).setup();
        WebView web = page.get().findViewById(ResLoader.get(activity).id("yj_web_re_webview"));
        String payUrl = started[0].getStringExtra("pay_url");
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
        if (payOnPage) {
            // A WebView does not fetch under Robolectric: fetch pay_url as the page would.
            try (InputStream in = new URL(payUrl).openStream()) {
                while (in.read() != -1) { }
            }
        }
        assertEquals(payOnPage, server.isOrderPaid(orderId));
        page.get().onBackPressed();
        await(() -> events.size() > before);
        assertTrue(page.get().isFinishing());
    }
}
