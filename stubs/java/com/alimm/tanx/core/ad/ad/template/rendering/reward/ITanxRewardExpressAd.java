package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import android.app.Activity;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

import java.util.Map;

/**
 * Stand-in for the Tanx SDK's rendered reward ad, not the SDK.
 */
public interface ITanxRewardExpressAd extends ITanxRewardVideoAd {
    void setOnRewardAdListener(OnRewardAdListener listener);

    void showAd(Activity activity);

    TanxBiddingInfo getBiddingInfo();

    void setBiddingResult(TanxBiddingInfo biddingInfo);

    void destroy();

    interface OnRewardAdListener {
        void onAdShow(ITanxRewardVideoAd ad);

        void onExposureCommitSuccess(ITanxRewardVideoAd ad);

        void onRewardArrived(boolean isRewardValid, int rewardType, Map<String, Object> extraInfo);

        void onAdClicked(TanxAdView tanxAdView, ITanxRewardVideoAd ad);

        void onClickCommitSuccess(ITanxRewardVideoAd ad);

        void onError(TanxError tanxError);

        void onVideoError(TanxPlayerError tanxPlayerError);

        void onVideoComplete();

        void onSkippedVideo();

        void onAdClose();
    }
}
