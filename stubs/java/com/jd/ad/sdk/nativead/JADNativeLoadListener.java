package com.jd.ad.sdk.nativead;

/**
 * Stand-in for the JD ad SDK's load listener, not the SDK.
 */
public interface JADNativeLoadListener {
    void onLoadSuccess();

    void onLoadFailure(int errorCode, String errorMsg);
}
