/*
 * Keeps the media's app key, user id and sensor setting in static fields for the whole process.
 * init also stores the application context through ContextUtils. isInitFinished reports whether
 * init has run.
 */
package com.kc.openset.config;

import android.content.Context;

import com.kc.openset.util.ContextUtils;

/**
 * The media's SDK settings, set once by {@link #init(Context, String, String)}.
 */
public class SdkConfig {
    private static volatile boolean initFinished;
    private static String appKey;
    private static String userId;
    /**
     * True until a caller turns it off. It is not touched by init.
     */
    private static boolean canUseSensor = true;

    public static void init(Context context, String appKey, String userId) {
        // Called first: ContextUtils keeps getApplicationContext() of this context, so a null
        // context throws before any setting is stored.
        ContextUtils.setContext(context);
        SdkConfig.appKey = appKey;
        SdkConfig.userId = userId;
        // Written last, and volatile, so a thread that reads true here also sees the app key and
        // user id written before it.
        initFinished = true;
    }

    public static boolean isInitFinished() {
        return initFinished;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isCanUseSensor() {
        return canUseSensor;
    }

    public static void setCanUseSensor(boolean canUseSensor) {
        SdkConfig.canUseSensor = canUseSensor;
    }
}
