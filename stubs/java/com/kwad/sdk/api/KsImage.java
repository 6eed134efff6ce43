package com.kwad.sdk.api;

import android.text.TextUtils;

/**
 * Stand-in for the Kuaishou SDK's ad image, not the SDK.
 */
public class KsImage {
    private final String imageUrl;

    KsImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl);
    }
}
