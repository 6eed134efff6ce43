package com.alimm.tanx.core.image;

import com.alimm.tanx.core.image.util.ImageConfig;

/**
 * Stand-in for the Tanx SDK's image loader that the app registers, not the SDK.
 */
public interface ILoader {
    void load(ImageConfig config, ImageConfig.ImageBitmapCallback callback);
}
