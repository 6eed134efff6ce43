package com.alimm.tanx.core.image;

import android.content.Context;

import com.alimm.tanx.core.image.util.ImageConfig;

/**
 * Stand-in for the Tanx SDK's image manager, not the SDK: builds image requests and holds the
 * image loader that the app registers (none by default).
 */
public class ImageManager {
    private static ILoader loader;

    public static ImageConfig.Builder with(Context context) {
        return new ImageConfig.Builder(context);
    }

    public static ILoader getLoader() {
        return loader;
    }

    public static void setLoader(ILoader loader) {
        ImageManager.loader = loader;
    }
}
