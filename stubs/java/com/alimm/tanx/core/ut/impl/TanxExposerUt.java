package com.alimm.tanx.core.ut.impl;

import android.util.Log;

import com.tanx.exposer.achieve.AdMonitorType;

import java.util.Map;

/**
 * Stand-in for the Tanx SDK's monitor tracking, not the SDK: writes each report to
 * android.util.Log.
 */
public class TanxExposerUt {
    private static final String TAG = "TanxExposerUt";

    public static void sendMonitorSuc(AdMonitorType type, String url, Map<String, String> args) {
        Log.i(TAG, "suc " + type + " " + url + " " + args);
    }

    public static void sendMonitorFail(AdMonitorType type, String url, int code, String msg, Map<String, String> args) {
        Log.i(TAG, "fail " + type + " " + url + " " + code + " " + msg + " " + args);
    }
}
