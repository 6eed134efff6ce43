/*
 * The calls a video content adapter must answer: its identity and price for bidding, loading, and
 * the page lifecycle events the host passes down to it.
 */
package com.kc.openset.ad.base.bridge.video;

/**
 * What {@link com.kc.openset.ad.base.video.VideoContentLoad} asks of a video content adapter.
 */
public interface VideoContentBridge {
    String getAdvertisers();

    String getParentAdId();

    int getPrice();

    /**
     * Kept apart from getPrice as the network's own price text. The base class answers null.
     */
    String getRawPrice();

    void loadVideoContent();

    boolean onBackPress();

    void onHiddenChanged(boolean hidden);

    void setUserVisibleHint(boolean isVisibleToUser);

    void onPause();

    void onResume();

    void onTaskFinish();

    void destroy();
}
