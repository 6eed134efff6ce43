package com.kc.openset.ad.base.bridge.utils;

import com.kc.openset.config.SdkConfig;

/**
 * The media's global settings as the adapters read them.
 */
public class GlobalConfigBridge {
    public static boolean canUseSensor() {
        // Delegates to SdkConfig on every call rather than keeping the value.
        return SdkConfig.isCanUseSensor();
    }
}
