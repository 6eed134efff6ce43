package com.alimm.tanx.core.ad.event.track.expose;

/**
 * Stand-in for the Tanx SDK's exposure report callback, not the SDK.
 */
public interface ExposeCallback {
    void onSucceed(int code, String url);

    void onFail(int code, String msg, String url);
}
