/*
 * Checks that a channel plugin configured through assets replaces the normal pay flow with a
 * channel pay dialog. HuaweiGame wraps the application's base context so that its assets return an
 * in-memory plugin config naming a stub channel user class, and @Config makes Robolectric use that
 * application. The test registers an Alipay package, logs in, pays 6, and follows the dialog
 * through to the web activity it starts.
 */
package com.selvora.jobs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.widget.TextView;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJApplication;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.pay.YJPayHuaweiDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(application = ChannelPayTest.HuaweiGame.class)
public class ChannelPayTest extends GameHarness {

    public static class HuaweiGame extends YJApplication {
        @Override
        public void attachBaseContext(Context base) {
            // The wrapper has to be in place before super.attachBaseContext, so anything that
            // reads assets while the application attaches sees this plugin config.
            final AssetManager assets = assetsWith("yj_plugin_config.xml",
                    "<plugins><plugin name=\"com.selvora.stub.channel.HuaweiChannelUser\" type=\"1\" /></plugins>");
            super.attachBaseContext(new ContextWrapper(base) {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            });
        }
    }

    @Test
    public void huaweiChannelPaysOnItsOwnPage() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // The Alipay package is registered as installed before initSDK, so it is already present
        // whenever the SDK looks at the package manager.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        initSDK();
        login("huawei01", "secret1");
        pay(6);
        YJPayHuaweiDialog dialog = awaitDialog(YJPayHuaweiDialog.class);
        // A pay of 6 is shown with the yuan sign and two decimals.
        assertEquals("¥6.00", ((TextView) view(dialog, "gr_huawei_dialog_will_pay_money")).getText().toString());

        click(dialog, "gr_huawei_pay_part_layout_alipay");
        click(dialog, "gr_huawei_pay_comfirm");
        final Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array lets the wait both
        // poll for the intent and keep the one it found.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(YJWebReActivity.class.getName(), started[0].getComponent().getClassName());
        // The "bg" extra names the payment method picked in the dialog.
        assertEquals("alipay", started[0].getStringExtra("bg"));
    }
}
