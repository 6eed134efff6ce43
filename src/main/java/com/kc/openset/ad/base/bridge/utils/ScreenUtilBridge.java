/*
 * Reads the context's display metrics to get the screen width and to convert between dp and px.
 * dip2px rounds to the nearest pixel by adding 0.5 before truncating, so 10 dp at density 2.75
 * gives 27.5 + 0.5, which truncates to 28 px. px2dip keeps the fraction.
 */
package com.kc.openset.ad.base.bridge.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversions for the adapters.
 */
public class ScreenUtilBridge {
    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getMetrics(context).density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        return px / getMetrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static float getScreenWidthByDp(Context context) {
        return px2dip(context, getScreenWidth(context));
    }
}
