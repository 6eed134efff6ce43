package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Kuaishou ad SDK's entry point, not the SDK: init keeps the app id, start
 * needs a finished init, and the load manager serves ads from stub.ServedAds.
 */
public class KsAdSDK {
    private static String appId;
    private static boolean started;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, String appId) {
        KsAdSDK.appId = TextUtils.isEmpty(appId) ? null : appId;
        return KsAdSDK.appId != null;
    }

    public static boolean start() {
        started = appId != null;
        return started;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
