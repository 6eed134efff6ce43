package com.kc.openset.ad.config;

/**
 * Ad types as they are reported in the upload logs.
 */
public enum AdType {
    AD_TYPE_NO(0),
    AD_TYPE_VIDEO_CONTENT_RECOMMEND(1),
    AD_TYPE_VIDEO_CONTENT_POPULAR(2),
    AD_TYPE_VIDEO_CONTENT_DISCOVER(3),
    AD_TYPE_VIDEO_CONTENT_TUBE(4);

    /**
     * The number written to the logs, since OSETLogUploadBean keeps adType as an int; keep
     * existing values fixed.
     */
    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
