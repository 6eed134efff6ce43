package com.alimm.tanx.core.ad.ad.feed;

import android.view.View;

import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

/**
 * Stand-in for the Tanx SDK's feed video listener, not the SDK.
 */
public interface ITanxFeedVideoAdListener {
    void onError(TanxError tanxError);

    void onProgressUpdate(long duration, long current);

    void onVideoAdPaused(ITanxFeedAd iTanxFeedAd);

    void onVideoAdStartPlay(ITanxFeedAd iTanxFeedAd);

    void onVideoComplete();

    void onVideoError(TanxPlayerError tanxPlayerError);

    void onVideoLoad(ITanxFeedAd iTanxFeedAd);

    View onCustomLoadingIcon();

    View onCustomPlayIcon();
}
