package com.alimm.tanx.core.ad.bean;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Tanx SDK's creative, not the SDK: it reads the served map.
 */
public class CreativeItem {
    private final Map<String, Object> ad;

    CreativeItem(Map<String, Object> ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ServedAds.string(ad, "title");
    }

    public String getDescription() {
        return ServedAds.string(ad, "description");
    }

    public String getAdvName() {
        return ServedAds.string(ad, "advName");
    }

    public String getImageUrl() {
        return ServedAds.string(ad, "imageUrl");
    }

    public String getActionText() {
        return ServedAds.string(ad, "actionText");
    }
}
