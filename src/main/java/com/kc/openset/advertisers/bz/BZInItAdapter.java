package com.kc.openset.advertisers.bz;

import com.kc.openset.ad.base.bridge.BaseInitBridge;

/**
 * Inits Beizi (advertiser "adscope"): its SDK takes the app id with each ad, so init only records
 * whether one was configured.
 */
public class BZInItAdapter extends BaseInitBridge {
    private static final String ADVERTISERS = "adscope";

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    /**
     * The name Beizi's win and loss notices give the network of the other bid.
     */
    public static String getADNInfo(String advertisers) {
        // Null and unknown names, including "api" and "adscope" itself, give "other".
        if (advertisers == null) {
            return "other";
        }
        switch (advertisers) {
            case "baidu":
                return "bd";
            case "kuaishou":
                return "ks";
            case "tanx":
                return "tanx";
            case "jingdong":
                return "jd";
            case "hailiang":
                return "hl";
            case "zhangyu":
                return "zy";
            default:
                return "other";
        }
    }
}
