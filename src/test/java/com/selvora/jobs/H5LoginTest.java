/*
 * Checks the H5 login type: with these server settings, login loads a page in the activity's
 * WebView. The JavaScript interface registered there forwards pay, role-data, player-info and
 * customer-service calls to the SDK. H5Game is an empty subclass so Robolectric can build an
 * H5Activity, and it is made the harness activity before initSDK.
 */
package com.selvora.jobs;

import android.content.Intent;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.web.activity.H5Activity;
import com.selvora.mobile.web.activity.WebViewJsInterfaceImp;
import com.selvora.mobile.web.activity.YJOnlineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class H5LoginTest extends GameHarness {

    public static class H5Game extends H5Activity {
    }

    @Test
    public void h5LoginLoadsTheGameAndItsJsReachesYJAPI() throws Exception {
        // The page URL uses the test server's own port, so the WebView's last loaded URL can be
        // matched exactly.
        String h5Url = "http://127.0.0.1:" + server.getPort() + "/page/h5";
        server.settings().loginType = 2;
        server.settings().h5Url = h5Url;
        H5Game h5 = Robolectric.buildActivity(H5Game.class).setup().get();
        activity = h5;
        initSDK();
        YJAPI.getInstance().login(h5);
        ShadowWebView web = shadowOf(h5.getWebView());
        await(() -> h5Url.equals(web.getLastLoadedUrl()));

        WebViewJsInterfaceImp js = (WebViewJsInterfaceImp) web.getJavascriptInterface(H5Activity.JS_NAME);
        // Moves the main looper's clock on by one second, which runs anything posted with a delay
        // up to then before the JavaScript calls start.
        shadowOf(h5.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        js.pay("1", "60", "ext", "6", "gem6", "钻石", "60钻", "r1", "10", "勇者", "s1", "一服", "0");
        awaitEvent("pay:-150");
        // no profession role id: the rest of the report still goes through
        js.submitExtendData("2", "s1", "一服", "勇者", "10", "r1", "100", "0", "", "", "", "", "0", "", "", "", "", "", "0", "", "");
        // The role data becomes readable only after the report has been handled, so the test waits
        // before reading the role id.
        await(() -> YJState.get().getUserExtraData() != null);
        assertEquals("r1", YJState.get().getUserExtraData().getRoleID());
        js.playerInfo("r2", "法师", "s2", "二服");
        // playerInfo writes the role id into the activity's extras.
        await(() -> "r2".equals(h5.getExtras().getString("role_id")));
        js.openCustomerService(0);
        // The wait uses peek, so the intent stays queued for the getNextStartedActivity call that
        // follows.
        await(() -> shadowOf(h5).peekNextStartedActivity() != null);
        Intent online = shadowOf(h5).getNextStartedActivity();
        assertEquals(YJOnlineActivity.class.getName(), online.getComponent().getClassName());
    }
}
