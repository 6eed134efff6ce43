package com.jd.ad.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import stub.StubViews;

/**
 * Stand-in for the JD ad SDK's widgets, not the SDK: plain logo bitmaps and labelled views for
 * the shake and swipe interactions.
 */
public class JADNativeWidget {
    public static Bitmap getLogo(Context context) {
        return solid(Color.RED);
    }

    public static Bitmap getJDLogo(Context context) {
        return solid(Color.rgb(200, 0, 0));
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static View getShakeAnimationView(Context context) {
        return StubViews.text(context, "shake");
    }

    public static View getSwipeAnimationView(Context context) {
        return StubViews.text(context, "swipe");
    }
}
