package com.bun.miitmdid.core;

import android.content.Context;

/**
 * STAND-IN for the OAID library (MSA "miitmdid"), which is not served here.
 * Only the one member the SDK calls (YJApplication.attachBaseContext); it loads nothing and reads no device id.
 */
public class JLibrary {

    private static Context sContext;

    private JLibrary() {
    }

    /**
     * Records the application context, as the real library does before the OAID helper can be used.
     */
    public static void InitEntry(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
