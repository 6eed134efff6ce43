package com.alimm.tanx.core.ad.listener;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tanx SDK's template ad loader, not the SDK.
 */
public interface ITanxAdLoader {
    void loadRewardAd(TanxAdSlot adSlot, OnRewardAdLoadListener<ITanxRewardExpressAd> listener);

    void biddingResult(List<ITanxRewardExpressAd> ads, BiddingCallback callback);

    void destroy();

    interface OnRewardAdLoadListener<T> {
        void onTimeOut();

        void onError(TanxError tanxError);

        void onLoaded(List<T> ads);

        void onRewardVideoCached(T ad);
    }

    interface BiddingCallback {
        void onResult(Map<String, Object> resultMap);
    }
}
