package com.kc.openset.advertisers.hl;

import com.kc.openset.ad.base.bridge.BaseInitBridge;

import java.util.LinkedHashMap;

/**
 * Inits Hailiang: its SDK takes the slot id with each request, so init only records whether an
 * app id was configured.
 */
public class HLInItAdapter extends BaseInitBridge {
    private static final String ADVERTISERS = "hailiang";

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    public static String getBidFailExtraInfo(int winPrice, String lossReason, String winBidder) {
        // LinkedHashMap keeps insertion order, e.g. {winPrice=100, lossReason=null,
        // winBidder=baidu} when lossReason is null.
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("winPrice", winPrice);
        info.put("lossReason", lossReason);
        info.put("winBidder", winBidder);
        return info.toString();
    }

    public static String getBidSuccessExtraInfo(int secondPrice) {
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("secondPrice", secondPrice);
        return info.toString();
    }
}
