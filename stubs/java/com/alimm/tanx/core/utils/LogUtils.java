package com.alimm.tanx.core.utils;

import android.util.Log;

/**
 * Stand-in for the Tanx SDK's log, not the SDK: writes to android.util.Log.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
