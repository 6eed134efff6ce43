package com.alimm.tanx.core.image.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Tanx SDK's image request, not the SDK.
 */
public class ImageConfig {
    private final Context context;
    private final String url;
    private final ScaleMode scaleMode;

    private ImageConfig(Builder builder) {
        context = builder.context;
        url = builder.url;
        scaleMode = builder.scaleMode;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * Hears the end of an image load.
     */
    public interface ImageBitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(String error);
    }

    public static class Builder {
        private final Context context;
        private String url;
        private ScaleMode scaleMode;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder scaleMode(ScaleMode scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
