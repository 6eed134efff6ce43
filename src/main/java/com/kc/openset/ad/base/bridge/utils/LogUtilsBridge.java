package com.kc.openset.ad.base.bridge.utils;

import com.kc.openset.util.LogUtils;

/**
 * The adapters' way to the SDK's log.
 */
public class LogUtilsBridge {
    /**
     * Pure pass-through to LogUtils with the same tag and message.
     */
    public static void writeD(String tag, String msg) {
        LogUtils.writeD(tag, msg);
    }

    public static void writeE(String tag, String msg) {
        LogUtils.writeE(tag, msg);
    }
}
