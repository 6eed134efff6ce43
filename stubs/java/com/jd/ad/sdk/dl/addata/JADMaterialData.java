package com.jd.ad.sdk.dl.addata;

import java.util.List;
import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the JD ad SDK's ad material, not the SDK: it reads its served map (imageUrls is a
 * list of urls).
 */
public class JADMaterialData {
    private final Map<String, Object> ad;

    public JADMaterialData(Map<String, Object> ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ServedAds.string(ad, "title");
    }

    public String getDescription() {
        return ServedAds.string(ad, "description");
    }

    public String getResource() {
        return ServedAds.string(ad, "resource");
    }

    public String getMediaStyle() {
        return ServedAds.string(ad, "mediaStyle");
    }

    public String getVideoUrl() {
        return ServedAds.string(ad, "videoUrl");
    }

    @SuppressWarnings("unchecked")
    public List<String> getImageUrls() {
        return (List<String>) ad.get("imageUrls");
    }

    public int getMediaSpecSetType() {
        return ServedAds.integer(ad, "mediaSpecSetType", 0);
    }

    public int getEventInteractionType() {
        return ServedAds.integer(ad, "eventInteractionType", 0);
    }
}
