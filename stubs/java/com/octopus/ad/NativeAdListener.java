package com.octopus.ad;

/**
 * Stand-in for the Octopus SDK's load listener, not the SDK.
 */
public interface NativeAdListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int code);
}
