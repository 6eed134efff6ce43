package com.octopus.ad.internal.nativead;

/**
 * Stand-in for the Octopus SDK's ad event listener, not the SDK.
 */
public interface NativeAdEventListener {
    void onADExposed();

    void onAdClick();

    void onAdClose();

    void onAdRenderFailed(int code);
}
