/*
 * Runs the SDK under a game whose yj_plugin_config.xml lists no plugins and checks that
 * PluginEventImpl falls back to built-in plugins. NoPluginGame swaps in the empty config through a
 * wrapped context's assets. After initSDK, the running handler's event serves YJDefaultUser for
 * type 1 both from getPlugin and buildPlugin. It serves YJDefaultPay for type 2 and returns null
 * for type 3.
 */
package com.selvora.game.sdk.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJApplication;
import com.selvora.game.sdk.impl.YJDefaultPay;
import com.selvora.game.sdk.impl.YJDefaultUser;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@Config(application = PluginEventImplTest.NoPluginGame.class)
public class PluginEventImplTest extends GameHarness {

    public static class NoPluginGame extends YJApplication {
        @Override
        public void attachBaseContext(Context base) {
            final AssetManager assets = assetsWith("yj_plugin_config.xml", "<plugins></plugins>");
            super.attachBaseContext(new ContextWrapper(base) {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            });
        }
    }

    @Test
    public void defaultPluginsServeWhenNoneIsConfigured() throws Exception {
        initSDK();
        IPluginEvent event = PluginEventHandler.start().event();
        assertTrue(((PluginEventImpl) event).getPlugin(1) instanceof YJDefaultUser);
        assertTrue(event.buildPlugin(1, false) instanceof YJDefaultUser);
        assertTrue(event.buildPlugin(2, false) instanceof YJDefaultPay);
        assertNull(event.buildPlugin(3, false));
    }
}
