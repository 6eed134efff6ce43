package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou SDK's app download listener, not the SDK.
 */
public interface KsApkDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onInstalled();

    void onDownloadFailed();

    void onPaused(int progress);
}
