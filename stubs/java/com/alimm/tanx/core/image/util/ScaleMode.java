package com.alimm.tanx.core.image.util;

/**
 * Stand-in for the Tanx SDK's image scale modes, not the SDK.
 */
public enum ScaleMode {
    CENTER_CROP
}
