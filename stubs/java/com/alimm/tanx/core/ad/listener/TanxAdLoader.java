package com.alimm.tanx.core.ad.listener;

import android.util.Log;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.loader.TanxRewardAd;
import com.alimm.tanx.core.ad.loader.TanxServedAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Tanx SDK's template ad loader, not the SDK: answers from stub.ServedAds for
 * the slot's pid.
 */
public class TanxAdLoader implements ITanxAdLoader {
    @Override
    public void loadRewardAd(TanxAdSlot adSlot, OnRewardAdLoadListener<ITanxRewardExpressAd> listener) {
        TanxServedAd.load(adSlot.getPid(), new TanxServedAd.Outcome() {
            @Override
            public void onAd(Map<String, Object> ad) {
                List<ITanxRewardExpressAd> ads = new ArrayList<>();
                if (!ServedAds.bool(ad, "empty")) {
                    ads.add(new TanxRewardAd(ad));
                }
                listener.onLoaded(ads);
                if (!ads.isEmpty()) {
                    listener.onRewardVideoCached(ads.get(0));
                }
            }

            @Override
            public void onError(TanxError error) {
                listener.onError(error);
            }

            @Override
            public void onTimeOut() {
                listener.onTimeOut();
            }
        });
    }

    @Override
    public void biddingResult(List<ITanxRewardExpressAd> ads, BiddingCallback callback) {
        Log.i("TanxAdLoader", "bidding result for " + ads.size() + " ad(s)");
        Map<String, Object> result = new HashMap<>();
        result.put("count", ads.size());
        callback.onResult(result);
    }

    @Override
    public void destroy() {
    }
}
