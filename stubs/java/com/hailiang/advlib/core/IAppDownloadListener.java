package com.hailiang.advlib.core;

/**
 * Stand-in for the Hailiang SDK's app download listener, not the SDK.
 */
public interface IAppDownloadListener {
    void onDownloadActive(long total, long current, String fileName);

    void onDownloadFailed();

    void onDownloadCompleted(String apkPath);

    void onInstalled(String pkgName);

    void onIdle();

    void onDownloadPaused(long total, long current, String fileName);
}
