package com.alimm.tanx.core.ad.loader;

import android.util.Log;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Tanx SDK's feed ad loader, not the SDK: answers from stub.ServedAds for the
 * slot's pid.
 */
public class TanxRequestLoader implements ITanxRequestLoader {
    @Override
    public void request(TanxAdSlot adSlot, ITanxRequestListener<ITanxFeedAd> listener) {
        TanxServedAd.load(adSlot.getPid(), new TanxServedAd.Outcome() {
            @Override
            public void onAd(Map<String, Object> ad) {
                List<ITanxFeedAd> ads = new ArrayList<>();
                if (!ServedAds.bool(ad, "empty")) {
                    ads.add(new TanxFeedAd(ad));
                }
                listener.onSuccess(ads);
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
    public void biddingResult(List<ITanxFeedAd> ads, IBiddingCallback<ITanxFeedAd> callback) {
        Log.i("TanxRequestLoader", "bidding result for " + ads.size() + " ad(s)");
        callback.onResult(ads);
    }
}
