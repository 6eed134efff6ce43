package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.view.TanxAdView;

/**
 * Stand-in for the Tanx SDK's feed ad listener, not the SDK.
 */
public interface ITanxFeedInteractionListener {
    void onAdClose();

    void onAdDislike();

    void onAdClicked(TanxAdView tanxAdView, ITanxFeedAd iTanxFeedAd);

    void onAdShow(ITanxFeedAd iTanxFeedAd);

    void onExposureCommitSuccess(ITanxFeedAd iTanxFeedAd);

    void onClickCommitSuccess(ITanxFeedAd iTanxFeedAd);
}
