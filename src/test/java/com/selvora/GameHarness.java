package com.selvora;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.stub.server.PlatformServer;
import com.selvora.theme.YJThemeFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game under Robolectric: the server stand-in on the settings' port, a game Activity and the SDK's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {

    protected PlatformServer server;
    protected ActivityController<Activity> game;
    protected Activity activity;
    /** every SDKCallBack call, as "init:0", "login:<token>", "logout:0", "pay:-153", "exit" */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected final List<YJToken> tokens = new CopyOnWriteArrayList<>();

    protected final YJAPI.SDKCallBack callBack = new YJAPI.SDKCallBack() {
        @Override
        public void onInitResult(int code) {
            events.add("init:" + code);
        }

        @Override
        public void onExit() {
            events.add("exit");
        }

        @Override
        public void onLoginResult(YJToken token) {
            tokens.add(token);
            events.add("login:" + token.getToken());
        }

        @Override
        public void onLogoutResult(int code) {
            events.add("logout:" + code);
        }

        @Override
        public void onPayResult(int code) {
            events.add("pay:" + code);
        }
    };

    @Before
    public void startServer() throws Exception {
        Properties domain = load("src/main/assets/yj_domain_config.properties");
        Properties sdk = load("src/main/assets/yj_sdk_config.properties");
        // the port is shared with other builds running at the same time on this machine: wait for it
        for (int tries = 0; server == null; tries++) {
            try {
                server = PlatformServer.start(new URL(domain.getProperty("YJ_DOMAIN")).getPort(), sdk.getProperty("YJ_APP_KEY"));
            } catch (java.net.BindException e) {
                if (tries == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        // a game shows its own view (the float icon anchors to it)
        activity.setContentView(new android.widget.FrameLayout(activity));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Properties load(String path) throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * The game's assets with some files replaced, as another game would ship them: name, content, name, content...
     * Return it from a test Activity's or Application context's getAssets().
     */
    public static AssetManager assetsWith(String... files) {
        try {
            File zip = File.createTempFile("assets", ".zip");
            zip.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (int i = 0; i < files.length; i += 2) {
                    out.putNextEntry(new ZipEntry("assets/" + files[i]));
                    out.write(files[i + 1].getBytes("UTF-8"));
                }
            }
            Properties config = new Properties();
            config.load(GameHarness.class.getResourceAsStream("/com/android/tools/test_config.properties"));
            AssetManager assets = AssetManager.class.newInstance();
            for (String path : new String[]{config.getProperty("android_resource_apk"), zip.getPath()}) {
                AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            }
            return assets;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs a registered account in through the login dialog and waits for its token. */
    protected void login(String user, String password) throws Exception {
        submitLogin(user, password);
        awaitEventStarting("login:");
        assertTrue(tokens.get(tokens.size() - 1).isSuc());
        // the login ends with the float icon, after the real-name state arrives
        final android.widget.PopupWindow floatView = (android.widget.PopupWindow) YJThemeFactory.get().getFloatView();
        await(() -> floatView.isShowing());
    }

    /** Registers the account, opens the login dialog through YJAPI.login and submits it, without waiting. */
    protected void submitLogin(String user, String password) throws Exception {
        server.addAccount(user, password);
        YJAPI.getInstance().login(activity);
        YJLoginDialog dialog = awaitDialog(YJLoginDialog.class);
        type(dialog, "gr_account_login_account", user);
        type(dialog, "gr_account_login_password", password);
        click(dialog, "gr_account_login_log");
    }

    /** Waits for a showing SDK page (a DialogFragment shown under its simple class name) and returns it. */
    protected <T extends android.app.DialogFragment> T awaitFragment(final Class<T> type) throws Exception {
        await(() -> {
            T f = type.cast(activity.getFragmentManager().findFragmentByTag(type.getSimpleName()));
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return type.cast(activity.getFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached; events " + events, condition.call());
    }

    protected void awaitEvent(final String event) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    protected void awaitEventStarting(final String prefix) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String e : events) {
                    if (e.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Waits for a showing dialog of the given class and returns it. */
    protected <T extends Dialog> T awaitDialog(final Class<T> type) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Pays for a product of the given price (yuan) through YJAPI.pay, past the shared fast-click window. */
    protected void pay(int price) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        YJPayParams params = new YJPayParams();
        params.setProductId("gem" + price);
        params.setProductName("钻石");
        params.setPrice(price);
        params.setBuyNum(1);
        params.setRoleId("r1");
        params.setRoleName("勇者");
        YJAPI.getInstance().pay(activity, params);
    }

    protected void initSDK() throws Exception {
        YJAPI.getInstance().initSDK(activity, callBack);
        awaitEvent("init:0");
    }

    /** The float menu group's visible items lie in even rows of three cells of one size, the group ending with the last row. */
    protected static boolean inRowsOfThree(ViewGroup group) {
        int column = group.getWidth() / 3;
        int height = -1;
        int k = 0;
        int bottom = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View item = group.getChildAt(i);
            if (item.getVisibility() == View.GONE) {
                continue;
            }
            height = height < 0 ? item.getHeight() : height;
            if (item.getLeft() != k % 3 * column || item.getWidth() != column || item.getTop() != k / 3 * height
                    || item.getHeight() != height) {
                return false;
            }
            bottom = item.getBottom();
            k++;
        }
        return column > 0 && height > 0 && bottom == group.getHeight();
    }

    protected <V extends View> V view(Dialog dialog, String id) {
        return dialog.findViewById(ResLoader.get(activity).id(id));
    }

    protected void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    protected void click(Dialog dialog, String id) {
        View v = view(dialog, id);
        v.performClick();
    }
}
