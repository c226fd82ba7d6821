package com.selvora.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.floatView.YJMenu;
import com.selvora.sdk.PromotionConstants;
import com.selvora.sdk.activity.YJShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends GameHarness {

    @Test
    public void walletItemOpensWalletPageWhoseJsReachesTheSdk() throws Exception {
        initSDK();
        login("player8", "secret8");
        YJFloatView floatView = YJFloatView.getInstance();
        await(floatView::isShowing);
        floatView.getContentView().findViewById(id("img_floatwindows")).performClick();
        View wallet = ((YJMenu) floatView.getFloatViewClickListener().getCurrentMenu()).getContentView().findViewById(id("yj_menu_wallet"));
        assertEquals(View.VISIBLE, wallet.getVisibility());
        wallet.performClick();

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("player8", intent.getStringExtra("user_name"));
        ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
        assertEquals(YJShowActivity.class.getName(), target.activityInfo.name);
        Activity page = Robolectric.buildActivity(YJShowActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(id("yj_scheme_webview")));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://127.0.0.1:" + server.getPort() + "/page/wallet?"));
        assertTrue(web.getLastLoadedUrl().contains("uname=player8"));

        Object js = web.getJavascriptInterface("AndroidWalletJS");
        call(js, "updateWalletStatus", true);
        assertTrue(floatView.getMenuStatus(PromotionConstants.MENU_ITEM_WALLET));
        call(js, "copyString", "WALLET1", "t");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WALLET1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        call(js, "updateInfo", 1);
        shadowOf(page.getMainLooper()).idle();
        assertNotNull(page.getFragmentManager().findFragmentByTag("HXUpdateInfoDialogFragment"));
        call(js, "realnameAuth");
        shadowOf(page.getMainLooper()).idle();
        assertNotNull(page.getFragmentManager().findFragmentByTag("YJRealNameFragment"));
    }

    private int id(String name) {
        return ResLoader.get(activity).id(name);
    }

    private static void call(Object js, String name, Object... args) throws Exception {
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(js, args);
            }
        }
    }
}
