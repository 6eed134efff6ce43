package com.kc.openset.advertisers.tanx;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.kc.openset.ad.base.bridge.BaseInitBridge;

import java.util.LinkedHashMap;

/**
 * Inits Tanx: its loaders take the pid with each request, so init records whether an app id was
 * configured.
 */
public class TXInitAdapter extends BaseInitBridge {
    private static final String ADVERTISERS = "tanx";

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    public static String getBidExtraInfo(TanxBiddingInfo biddingInfo) {
        // biddingInfo must be non-null. Keys keep the order bidResult, winPrice, adPrice.
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("bidResult", biddingInfo.isBidResult());
        info.put("winPrice", biddingInfo.getWinPrice());
        info.put("adPrice", biddingInfo.getAdPrice());
        return info.toString();
    }
}
