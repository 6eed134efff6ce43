package com.hailiang.advlib.core;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Hailiang SDK's app details of a download ad, not the SDK.
 */
public class AppInformation {
    private final Map<String, Object> ad;

    AppInformation(Map<String, Object> ad) {
        this.ad = ad;
    }

    public String getAppVersion() {
        return ServedAds.string(ad, "appVersion");
    }

    public String getDevelopers() {
        return ServedAds.string(ad, "developers");
    }

    public String getFunctionDescUrl() {
        return ServedAds.string(ad, "functionDescUrl");
    }

    public String getPermissionProtocolUrl() {
        return ServedAds.string(ad, "permissionProtocolUrl");
    }

    public String getPrivacyProtocolUrl() {
        return ServedAds.string(ad, "privacyProtocolUrl");
    }
}
