package com.jd.ad.sdk.dl.model;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the JD ad SDK's extra ad data, not the SDK: the price is the served "price"; a
 * served "priceError" makes reading it throw.
 */
public class JADExtra {
    private final Map<String, Object> ad;

    public JADExtra(Map<String, Object> ad) {
        this.ad = ad;
    }

    public int getPrice() {
        if (ad != null && ad.containsKey("priceError")) {
            throw new IllegalStateException(ServedAds.string(ad, "priceError"));
        }
        return ServedAds.integer(ad, "price", 0);
    }
}
