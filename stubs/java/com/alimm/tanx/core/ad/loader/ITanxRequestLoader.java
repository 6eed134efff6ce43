package com.alimm.tanx.core.ad.loader;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.List;

/**
 * Stand-in for the Tanx SDK's feed ad loader, not the SDK.
 */
public interface ITanxRequestLoader {
    void request(TanxAdSlot adSlot, ITanxRequestListener<ITanxFeedAd> listener);

    void biddingResult(List<ITanxFeedAd> ads, IBiddingCallback<ITanxFeedAd> callback);

    interface ITanxRequestListener<T> {
        void onError(TanxError tanxError);

        void onSuccess(List<T> ads);

        void onTimeOut();
    }

    interface IBiddingCallback<T> {
        void onResult(List<T> ads);
    }
}
