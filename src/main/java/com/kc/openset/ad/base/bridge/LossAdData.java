/*
 * An immutable record of the best bid that this adapter's ad beat, passed to bidSuccess: the
 * network, its price and whether the bid came from bidding. The fields are final and set only in
 * the constructor, and toString joins all three.
 */
package com.kc.openset.ad.base.bridge;

/**
 * The best bid that this adapter's ad beat.
 */
public class LossAdData {
    private final String advertisers;
    private final int price;
    private final boolean isBidding;

    public LossAdData(String advertisers, int price, boolean isBidding) {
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
        return "LossAdData{advertisers='" + advertisers + "', price=" + price + ", isBidding=" + isBidding + "}";
    }
}
