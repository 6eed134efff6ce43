package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

import stub.ServedAds;

/**
 * Stand-in for the Beizi SDK's reward video, not the SDK: showAd runs shown, reward, complete and
 * close in order ("playError" in the served map stops it with a play error after shown).
 */
public class RewardedVideoAd extends BeiziAd {
    private final RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String posId, RewardedVideoAdListener listener, long timeout, int orientation) {
        super(posId);
        this.listener = listener;
    }

    public void loadAd() {
        int error = take();
        if (error != 0) {
            listener.onRewardedVideoAdFailedToLoad(error);
            return;
        }
        listener.onRewardedVideoAdLoaded();
        listener.onRewardedVideoCacheSuccess();
    }

    public boolean isLoaded() {
        return ad != null && !ServedAds.isError(ad);
    }

    public void showAd(Activity activity) {
        listener.onRewardedVideoAdShown();
        if (ServedAds.bool(ad, "playError")) {
            listener.onRewardedVideoPlayError();
            return;
        }
        listener.onRewarded();
        listener.onRewardedVideoComplete();
        listener.onRewardedVideoAdClosed();
    }
}
