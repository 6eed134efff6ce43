package com.od.log;

import android.util.Log;

import com.kc.openset.bean.OSETLogUploadBean;

/**
 * Stand-in for the log server's client, not the client: it writes each record to android.util.Log.
 */
public class LogUploader {
    private static final String TAG = "LogUploader";

    public static void upload(OSETLogUploadBean bean) {
        Log.i(TAG, String.valueOf(bean));
    }
}
