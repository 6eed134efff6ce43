package com.hailiang.advlib.api;

import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Hailiang SDK's ad manager, not the SDK: a request answers its load listener
 * from stub.ServedAds for the slot id.
 */
public class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    public AdRequest createAdRequest() {
        return new AdRequest();
    }

    public static class AdRequest {
        public void invokeADV(AdRequestParam param) {
            Map<String, Object> ad = ServedAds.take(param.getAdslotID());
            AdRequestParam.ADLoadListener listener = param.getAdLoadListener();
            if (ad == null) {
                listener.onAdFailed("no ad");
            } else if (ServedAds.isError(ad)) {
                listener.onAdFailed(ServedAds.string(ad, "errorCode"));
            } else {
                listener.onADLoaded(new IMultiAdObject(ad));
            }
        }
    }
}
