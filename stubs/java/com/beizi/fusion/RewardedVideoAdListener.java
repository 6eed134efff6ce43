package com.beizi.fusion;

/**
 * Stand-in for the Beizi SDK's reward video listener, not the SDK.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdShown();

    void onRewardedVideoCacheSuccess();

    void onRewardedVideoAdClosed();

    void onRewardedVideoClick();

    void onRewardedVideoComplete();

    void onRewarded();

    void onRewardedVideoPlayError();

    void onRewardedVideoAdFailedToLoad(int code);
}
