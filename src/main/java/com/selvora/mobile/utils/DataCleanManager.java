/*
 * Wipes the app's local data on a background thread named "yj-data-clean". It clears each
 * shared-preferences file, deletes every database, and then empties the internal cache, external
 * cache and files directories while keeping those directories. Because all steps share one try, an
 * exception stops the remaining steps and is logged. The listener, if given, is then called on the
 * main thread in every case.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvora.common.Log;

import java.io.File;

/**
 * 清除应用数据(缓存、数据库、文件、SharedPreferences)
 */
public class DataCleanManager
{

    private static final String PREFS_DIR = "shared_prefs";
    private static final String PREFS_SUFFIX = ".xml";

    /**
     * 在后台线程清除应用数据, 完成后在主线程回调
     */
    public static void cleanApplicationData(final Context context, final OnCleanCompletedListener listener)
    {
        // The application context keeps the background thread from holding an activity; the passed
        // context is used only when no application context exists.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The order matters because a single try covers all five steps: an exception
                    // in an earlier step skips every step after it.
                    cleanSharedPreferences(appContext);
                    cleanDatabases(appContext);
                    deleteChildren(appContext.getCacheDir());
                    deleteChildren(appContext.getExternalCacheDir());
                    deleteChildren(appContext.getFilesDir());
                }
                catch (Exception e)
                {
                    Log.w("cleanApplicationData: " + e.getMessage());
                }
                // The callback fires whether or not cleaning succeeded, so the caller cannot tell
                // a partial clean from a full one.
                if (listener != null)
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onCompleted();
                        }
                    });
                }
            }
        }, "yj-data-clean").start();
    }

    /**
     * 通过 SharedPreferences 接口清空, 已加载到内存的数据也一并清除
     */
    private static void cleanSharedPreferences(Context context)
    {
        // Preference files are found by listing dataDir/shared_prefs; if the directory is missing
        // or cannot be listed, listFiles gives null and nothing is cleared.
        File dir = new File(context.getApplicationInfo().dataDir, PREFS_DIR);
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            String name = file.getName();
            if (!name.endsWith(PREFS_SUFFIX))
            {
                continue;
            }
            // Example: "config.xml" becomes the preference name "config", and files that do not
            // end in ".xml" are skipped.
            name = name.substring(0, name.length() - PREFS_SUFFIX.length());
            // commit writes synchronously, which is acceptable here on the background thread; the
            // file is emptied rather than deleted.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    private static void cleanDatabases(Context context)
    {
        String[] databases = context.databaseList();
        if (databases == null)
        {
            return;
        }
        for (String database : databases)
        {
            context.deleteDatabase(database);
        }
    }

    private static void deleteChildren(File dir)
    {
        // getExternalCacheDir() can return null, for example when external storage is unavailable,
        // so a null directory is skipped.
        if (dir == null)
        {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                // Children are emptied first, because File.delete cannot remove a directory that
                // still has entries.
                deleteChildren(file);
            }
            if (!file.delete())
            {
                // A failed delete is logged and the loop goes on with the remaining entries.
                Log.w("cannot delete " + file);
            }
        }
    }

    /**
     * 清除完成回调
     */
    public interface OnCleanCompletedListener
    {
        void onCompleted();
    }
}
