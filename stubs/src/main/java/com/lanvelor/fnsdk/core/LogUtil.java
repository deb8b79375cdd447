package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): its log, written to the Android log.
 */
public class LogUtil {
    private static final String TAG = "fnsdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
