/*
 * Checks that YJPluginFactory builds plugins from a yj_plugin_config.xml by their type attribute
 * and forwards attach and create to configured listeners. The XML declares an ArrayList of type 5
 * with the test Listener, and a space-padded HashMap name of type 6 with Object as listener. It
 * also declares a StringBuilder whose type is the non-numeric "ad". The assertions show the padded
 * name still loads and "ad" is found under type 0. They also show type 7 yields null and the
 * Object listener does not stop the Listener receiving attach then create.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.selvora.GameHarness;
import com.selvora.game.sdk.base.IApplicationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YJPluginFactoryTest {

    /**
     * Static because the factory creates Listener itself from its class name in the XML, so the
     * test cannot hold the instance.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Listener implements IApplicationListener {
        public void onProxyAttachBaseContext(Context base) { calls.add("attach"); }
        public void onProxyCreate(YJSDKParams sdkParams) { calls.add("create"); }
        public void onProxyConfigurationChanged(Configuration newConfig) { }
    }

    @Test
    public void pluginsAreKeptByTypeAndTheirListenersCalled() throws Exception {
        final AssetManager assets = GameHarness.assetsWith("yj_plugin_config.xml", "<plugins>"
                + "<plugin name=\"java.util.ArrayList\" type=\"5\" listener=\"" + Listener.class.getName() + "\"/>"
                + "<plugin name=\" java.util.HashMap \" type=\"6\" listener=\"java.lang.Object\"/>"
                + "<plugin name=\"java.lang.StringBuilder\" type=\"ad\"/></plugins>");
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        YJPluginFactory factory = YJPluginFactory.getInstance();
        factory.loadPluginInfo(context);

        assertTrue(factory.initPlugin(5) instanceof ArrayList);
        assertTrue(factory.initPlugin(6) instanceof HashMap);
        assertTrue(factory.initPlugin(0) instanceof StringBuilder);
        assertNull(factory.initPlugin(7));
        factory.attach(context);
        factory.create(null);
        assertEquals(Arrays.asList("attach", "create"), calls);
    }
}
