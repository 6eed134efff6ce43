package com.kc.openset.advertisers.bd;

import android.content.Context;

import com.kc.openset.ad.base.bridge.BaseInitBridge;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Inits Baidu: the SDK needs no start, so keeping the app id that each load hands to its manager
 * is all there is.
 */
public class BDInitAdapter extends BaseInitBridge {
    private static final String ADVERTISERS = "baidu";
    /**
     * adn id of a winner that Baidu has no id for
     */
    private static final int ADN_OTHER = 10;
    /**
     * Static so loads can read it without this instance; null until init runs.
     */
    private static String bdAppKey;

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public void init(Context context, String appId) {
        // Kept before super.init runs, so it is set however that call turns out.
        bdAppKey = appId;
        super.init(context, appId);
    }

    public static String getBdAppKey() {
        return bdAppKey;
    }

    /**
     * The id Baidu's bid reports give the network of the other bid.
     */
    public static int getADNID(String advertisers) {
        // Null and unknown names, and "baidu" itself, fall to ADN_OTHER (10).
        if (advertisers == null) {
            return ADN_OTHER;
        }
        switch (advertisers) {
            case "kuaishou":
                return 2;
            case "tanx":
                return 3;
            case "jingdong":
                return 4;
            case "adscope":
                return 5;
            case "hailiang":
                return 6;
            case "zhangyu":
                return 7;
            case "api":
                return 9;
            default:
                return ADN_OTHER;
        }
    }

    /**
     * Whether a load failure's code or message tells of a timeout.
     */
    public static boolean isTimeout(String text) {
        // Lowercased with Locale.ROOT so the match does not depend on the device locale; the
        // Chinese text is matched as is.
        return text != null && (text.toLowerCase(Locale.ROOT).contains("timeout") || text.contains("超时"));
    }

    public static String getBidExtraInfo(LinkedHashMap<String, Object> info) {
        // String.valueOf gives "null" for a null map instead of throwing.
        return String.valueOf(info);
    }
}
