/*
 * Downloads an image from a URL on a two-thread pool and decodes it into a Bitmap. Back on the
 * main thread, it wraps the Bitmap in a RoundedBitmapDrawable whose corner radius is converted
 * from dp. loadImage puts the result into an ImageView and logs failures, while getDrawable hands
 * success or failure to a LoadDrawableListener. Every listener call happens on the main thread,
 * including the failure for an empty URL.
 */
package com.kc.openset.ad.base.bridge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.kc.openset.util.LoadDrawableListener;
import com.kc.openset.util.LogUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URL off the main thread and hands them back on the main thread.
 */
public class ImgLoadUtilsBridge {
    private static final String TAG = "ImgLoadUtilsBridge";
    /**
     * At most two downloads run at once, and further ones wait in the pool's queue. The pool is
     * static and lives as long as the process.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int radius) {
        getDrawable(context, url, radius, new LoadDrawableListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onFail() {
                LogUtils.writeE(TAG, "image load failed url=" + url);
            }
        });
    }

    public static void getDrawable(Context context, String url, LoadDrawableListener listener) {
        getDrawable(context, url, 0, listener);
    }

    public static void getDrawable(Context context, String url, int radius, LoadDrawableListener listener) {
        if (TextUtils.isEmpty(url)) {
            // The failure is posted rather than called at once, so the listener never runs before
            // getDrawable returns.
            MAIN_HANDLER.post(listener::onFail);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            // Any exception, such as a malformed URL or a network error, leaves the bitmap null.
            // decodeStream also returns null for data it cannot decode, and both cases end in
            // onFail.
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                LogUtils.writeE(TAG, "image download failed url=" + url + " " + e);
            }
            // Copied to an effectively final local so that the lambda can capture it.
            Bitmap loaded = bitmap;
            MAIN_HANDLER.post(() -> {
                if (loaded == null) {
                    listener.onFail();
                    return;
                }
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), loaded);
                // The radius is in dp. For example, 5 dp on a density-3 screen gives (int) 15.5 =
                // 15 px, and a radius of 0 gives square corners.
                drawable.setCornerRadius(ScreenUtilBridge.dip2px(context, radius));
                listener.onSuccess(drawable);
            });
        });
    }
}
