package com.bun.miitmdid.core;

import android.content.Context;

/**
 * STAND-IN for the OAID library (MSA "miitmdid"), which is not served here.
 * Only the one member the SDK calls (YJApplication.attachBaseContext); it loads nothing and reads no device id.
 */
public class JLibrary {

    private JLibrary() {
    }

    /**
     * The real library loads itself here, before the OAID helper can be used; the stand-in has nothing to load.
     */
    public static void InitEntry(Context context) {
    }
}
