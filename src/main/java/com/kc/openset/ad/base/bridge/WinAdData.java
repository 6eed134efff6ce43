/*
 * An immutable record of the bid that beat this adapter's ad, passed to bidFail together with
 * whether the bid timed out. The fields are final and set only in the constructor, and toString
 * joins all three.
 */
package com.kc.openset.ad.base.bridge;

/**
 * The bid that beat this adapter's ad.
 */
public class WinAdData {
    private final String advertisers;
    private final int price;
    private final boolean isBidding;

    public WinAdData(String advertisers, int price, boolean isBidding) {
        this.advertisers = advertisers;
        this.price = price;
        this.isBidding = isBidding;
    }

    public String getAdvertisers() {
        return advertisers;
    }

    public int getPrice() {
        return price;
    }

    public boolean isBidding() {
        return isBidding;
    }

    @Override
    public String toString() {
        return "WinAdData{advertisers='" + advertisers + "', price=" + price + ", isBidding=" + isBidding + "}";
    }
}
