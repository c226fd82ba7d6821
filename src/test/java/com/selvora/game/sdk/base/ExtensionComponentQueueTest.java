/*
 * Checks that ExtensionComponentQueue, built from the YJ_EXTENSIONS list in
 * yj_extension_config.properties, calls each extension's login-finished hook from highest to
 * lowest getOrder. It also checks that the queue fires its own callback only after every extension
 * has answered. Each Ext subclass records its name and parks its callback in pending, so the test
 * can answer them in any order.
 */
package com.selvora.game.sdk.base;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.selvora.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExtensionComponentQueueTest {

    static final List<String> calls = new CopyOnWriteArrayList<>();
    static final List<IExtensionComponent.OnExecuteCallback> pending = new CopyOnWriteArrayList<>();

    public static class Ext extends BaseExtensionComponent {
        @Override
        public int getOrder() {
            // Order comes from the class name after "Ext": Ext5 gives 5. Ext1, Ext5 and Ext3,
            // listed in that order, therefore run as Ext5, Ext3, Ext1.
            return Integer.parseInt(getClass().getSimpleName().substring(3));
        }

        @Override
        public void onLoginFinished(boolean isSuccessful, OnExecuteCallback callback) {
            calls.add(getClass().getSimpleName());
            pending.add(callback);
        }
    }

    public static class Ext1 extends Ext {
    }

    public static class Ext5 extends Ext {
    }

    public static class Ext3 extends Ext {
    }

    private ExtensionComponentQueue queue;

    @Before
    public void setUp() {
        // The static lists outlive test instances, so they are emptied before each queue is built.
        calls.clear();
        pending.clear();
        final AssetManager assets = GameHarness.assetsWith("yj_extension_config.properties", "YJ_EXTENSIONS="
                + Ext1.class.getName() + "," + Ext5.class.getName() + "," + Ext3.class.getName());
        queue = ExtensionComponentQueue.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    @Test
    public void extensionsGoInDescendingOrderAndTheQueueCallbackFiresOnceAfterAll() {
        final int[] done = {0};
        queue.onLoginFinished(true, () -> done[0]++);
        // All three extensions are called before any of them answers, so the queue does not wait
        // for one before starting the next.
        assertEquals(Arrays.asList("Ext5", "Ext3", "Ext1"), calls);
        // Answering Ext1 and Ext5 leaves done at 0; only Ext3's answer completes the set, and done
        // becomes exactly 1.
        pending.get(2).onCallback();
        pending.get(0).onCallback();
        assertEquals(0, done[0]);
        pending.get(1).onCallback();
        assertEquals(1, done[0]);
    }
}
