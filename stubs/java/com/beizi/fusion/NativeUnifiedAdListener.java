package com.beizi.fusion;

/**
 * Stand-in for the Beizi SDK's native ad listener, not the SDK.
 */
public interface NativeUnifiedAdListener {
    void onAdLoaded(NativeUnifiedAdResponse response);

    void onAdFailed(int code);

    void onAdShown();

    void onAdClick();
}
