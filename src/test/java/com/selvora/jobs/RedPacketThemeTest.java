/*
 * Checks the red-packet theme, which is picked through a theme config asset. The theme factory
 * returns a RedpacketFloatView, and its icon opens a YJMenu in show mode 101 with a close button
 * and items in rows of three. Clicking the WeChat-account item opens its dialog and closes the
 * menu. RedPacketGame serves the asset through getAssets and sets an empty FrameLayout as its
 * content.
 */
package com.selvora.jobs;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.selvora.GameHarness;
import com.selvora.common.ResLoader;
import com.selvora.mobile.dialog.YJGzhDialog;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.YJMenu;
import com.selvora.theme.RedpacketFloatView;
import com.selvora.theme.YJThemeFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RedPacketThemeTest extends GameHarness {

    public static class RedPacketGame extends Activity {
        /**
         * The asset is built in a field initializer, so it already exists before onCreate and
         * before any getAssets call.
         */
        private final AssetManager assets = assetsWith("yj_theme_config.properties",
                "YJ_THEME_NAME=com.selvora.theme.RedPacketTheme\n");

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void redPacketFloatViewOpensDialogMenu() throws Exception {
        // The harness activity is replaced before initSDK, so the SDK reads this activity's theme
        // config.
        activity = Robolectric.buildActivity(RedPacketGame.class).setup().get();
        initSDK();
        login("player7", "secret7");
        IFloatView floatView = YJThemeFactory.get().getFloatView();
        assertTrue(floatView instanceof RedpacketFloatView);
        RedpacketFloatView icon = (RedpacketFloatView) floatView;
        await(icon::isShowing);

        icon.getContentView().findViewById(id("img_floatwindows")).performClick();
        YJMenu menu = (YJMenu) floatView.getFloatViewClickListener().getCurrentMenu();
        assertTrue(menu.isShowing());
        assertEquals(101, menu.getShowMode());
        assertNotNull(menu.getContentView().findViewById(id("yj_new_float_dialog_btn_close")));
        // Only the right-side radio group's layout is awaited; the loop below tries the items on
        // both sides.
        await(() -> inRowsOfThree(menu.getContentView().findViewById(id("gr_rg_float_radiogroup_right"))));

        // The WeChat item on either side may be the one with a click listener, so the loop clicks
        // whichever side has one and the test does not depend on the side the menu uses.
        for (String side : new String[]{"left", "right"}) {
            View gzh = menu.getContentView().findViewById(id("gr_rbtn_float_gzh_" + side));
            if (gzh.hasOnClickListeners()) {
                gzh.performClick();
            }
        }
        awaitDialog(YJGzhDialog.class);
        assertFalse(menu.isShowing());
    }

    private int id(String name) {
        return ResLoader.get(activity).id(name);
    }
}
