package com.alimm.tanx.core.ad.loader;

import android.app.Activity;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;

import java.util.HashMap;
import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Tanx SDK's reward ad, not the SDK: showAd runs show, reward (valid unless the
 * served "rewardValid" is false), video complete and close in order.
 */
public class TanxRewardAd extends TanxServedAd implements ITanxRewardExpressAd {
    private OnRewardAdListener listener;

    public TanxRewardAd(Map<String, Object> ad) {
        super(ad);
    }

    @Override
    public void setOnRewardAdListener(OnRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd(Activity activity) {
        listener.onAdShow(this);
        boolean valid = !ad.containsKey("rewardValid") || ServedAds.bool(ad, "rewardValid");
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("pid", ServedAds.string(ad, "pid"));
        listener.onRewardArrived(valid, 0, extraInfo);
        listener.onVideoComplete();
        listener.onAdClose();
    }
}
