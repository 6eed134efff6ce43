package com.octopus.ad.model;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Octopus SDK's app compliance details, not the SDK: the served map's
 * "complianceInfo" map.
 */
public class ComplianceInfo {
    private final Map<String, Object> info;

    public ComplianceInfo(Map<String, Object> info) {
        this.info = info;
    }

    public String getAppName() {
        return ServedAds.string(info, "appName");
    }

    public String getDeveloperName() {
        return ServedAds.string(info, "developerName");
    }

    public String getAppVersion() {
        return ServedAds.string(info, "appVersion");
    }

    public String getAppIconURL() {
        return ServedAds.string(info, "appIconURL");
    }

    public String getPermissionsUrl() {
        return ServedAds.string(info, "permissionsUrl");
    }

    public String getPrivacyUrl() {
        return ServedAds.string(info, "privacyUrl");
    }

    public String getFunctionDescUrl() {
        return ServedAds.string(info, "functionDescUrl");
    }
}
