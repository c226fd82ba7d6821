/*
 * Runs the example game end to end in a JVM test with native graphics. It reads the two asset
 * property files and starts a local PlatformServer on the port of YJ_DOMAIN with YJ_APP_KEY. It
 * then builds and sets up GameActivity, pumps the main looper until a dialog appears, and draws
 * that dialog's window off-screen into a PNG under target/. The server is stopped in a finally
 * block, so it stops even when no dialog shows.
 */
package com.selvora.example;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selvora.stub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动示例游戏: 在 Robolectric (此处的 Android 宿主) 中运行 GameActivity, 连接本机的平台服务替身,
 * 初始化完成后登录, 并把 SDK 显示的登录界面保存为 PNG
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    @Test
    public void start() throws Exception {
        // Paths are relative to the working directory, so the test must run from the module root.
        Properties domain = load("src/main/assets/yj_domain_config.properties");
        Properties sdk = load("src/main/assets/yj_sdk_config.properties");
        // YJ_DOMAIN must carry an explicit port; URL.getPort returns -1 when it has none.
        int port = new URL(domain.getProperty("YJ_DOMAIN")).getPort();
        PlatformServer server = PlatformServer.start(port, sdk.getProperty("YJ_APP_KEY"));
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            Dialog login = null;
            // Up to 200 rounds with 50 ms sleeps give the SDK about ten seconds of sleep time.
            // Each round idles the looper first so posted work runs, and the loop ends as soon as
            // any dialog is found.
            for (int i = 0; i < 200 && login == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                login = ShadowDialog.getLatestDialog();
                if (login == null) {
                    Thread.sleep(50);
                }
            }
            if (login == null) {
                throw new IllegalStateException("the SDK showed no login screen");
            }
            View view = login.getWindow().getDecorView();
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Bitmap.createBitmap rejects a zero width or height, so a view that measured to
            // nothing still gets a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File png = new File("target/login-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("login screen saved to " + png);
        } finally {
            server.stop();
        }
    }

    private static Properties load(String path) throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }
}
