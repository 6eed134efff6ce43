package com.kc.openset.util;

import android.content.Context;

/**
 * Holds the application context that SDK init hands in.
 */
public class ContextUtils {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Only the application context is stored, so an Activity passed in is not held; context
        // must be non-null.
        ContextUtils.context = context.getApplicationContext();
    }
}
