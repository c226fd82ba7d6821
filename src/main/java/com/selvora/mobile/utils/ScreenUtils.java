/*
 * Reports display sizes in pixels and captures and saves screenshots. The plain width and height
 * come from the resources' DisplayMetrics, while the "real" ones come from the default display's
 * full metrics through getRealMetrics. isShowNavigationBar compares the two to decide whether a
 * navigation bar is shown. snapShotDialog draws a dialog's decor view into a bitmap, and
 * saveBitmap writes a bitmap as a PNG to the shared Pictures collection, with one path for API 29
 * and above and another for older releases.
 */
package com.selvora.mobile.utils;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvora.common.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 屏幕尺寸、截图
 */
public class ScreenUtils
{

    /**
     * 屏幕宽度(不含导航栏), px
     */
    public static int getScreenWidth(Context context)
    {
        // DisplayMetrics values follow the current orientation, so width and height swap when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(不含导航栏), px
     */
    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕实际宽度, px
     */
    public static int getScreenRealWidth(Context context)
    {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * 屏幕实际高度, px
     */
    public static int getScreenRealHeight(Context context)
    {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context)
    {
        // A fresh object is filled each time, so callers may change the returned metrics without
        // affecting the resources' own copy.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
        {
            // Without a WindowManager the usable metrics are copied, so the real and usable sizes
            // are equal and isShowNavigationBar then returns false.
            metrics.setTo(context.getResources().getDisplayMetrics());
            return metrics;
        }
        Display display = wm.getDefaultDisplay();
        // getRealMetrics covers the whole display, including areas such as the navigation bar that
        // the resources' metrics leave out.
        display.getRealMetrics(metrics);
        return metrics;
    }

    /**
     * 导航栏高度, px
     */
    public static int getNavigationBarHeight(Context context)
    {
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The platform dimen is looked up by name, and 0 is returned if it does not exist; the
        // value is returned whether or not the bar is actually shown.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 导航栏是否显示(实际尺寸大于可用尺寸)
     */
    public static boolean isShowNavigationBar(Context context)
    {
        DisplayMetrics real = getRealMetrics(context);
        DisplayMetrics usable = context.getResources().getDisplayMetrics();
        // Either dimension counts, so a bar on the side in landscape is detected through the
        // width. Example: real 1080x2400 against usable 1080x2280 returns true.
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    /**
     * 对话框窗口截图, 失败时返回null
     */
    public static Bitmap snapShotDialog(Context context, Dialog dialog)
    {
        if (dialog == null)
        {
            return null;
        }
        Window window = dialog.getWindow();
        if (window == null)
        {
            return null;
        }
        View view = window.getDecorView();
        // A decor view that has not been laid out has size 0, and Bitmap.createBitmap throws on a
        // zero width or height, so null is returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
        {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080x2400 window takes about 10.4 million bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存图片到相册
     */
    public static void saveBitmap(Context context, Bitmap bitmap)
    {
        if (context == null || bitmap == null)
        {
            return;
        }
        // The file name comes from the current time in milliseconds, so the same name is used for
        // both the MediaStore entry and the legacy file.
        String fileName = "yj_" + System.currentTimeMillis() + ".png";
        OutputStream out = null;
        try
        {
            // RELATIVE_PATH exists only from API 29, so that path inserts a MediaStore row under
            // Pictures and writes through the returned Uri.
            if (Build.VERSION.SDK_INT >= 29)
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null)
                {
                    Log.w("saveBitmap: cannot create image");
                    return;
                }
                out = context.getContentResolver().openOutputStream(uri);
                if (out != null)
                {
                    // The quality argument is ignored for lossless PNG; 100 is only passed because
                    // a value is required.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            else
            {
                // Older releases write directly into the public Pictures directory and create it
                // if it is missing.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!dir.exists() && !dir.mkdirs())
                {
                    Log.w("saveBitmap: cannot create " + dir);
                    return;
                }
                File file = new File(dir, fileName);
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The scan broadcast asks the media scanner to index the new file so that gallery
                // apps list it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }
        catch (IOException e)
        {
            // An IOException is only logged, so the caller gets no signal that the save failed.
            Log.w("saveBitmap: " + e.getMessage());
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    // ignore
                }
            }
        }
    }
}
