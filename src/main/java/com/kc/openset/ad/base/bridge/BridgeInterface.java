package com.kc.openset.ad.base.bridge;

import android.app.Activity;
import android.view.View;

import com.kc.openset.ad.AdItem;

/**
 * What loads and shows an ad through a bridge: it gives the ad item and the activity, and hears
 * what happens to the ad. Views are null for full-screen formats.
 */
public interface BridgeInterface {
    AdItem getAdItem();

    Activity getActivity();

    /**
     * BaseBridge calls this after recording its price, so the bridge's getPrice is already
     * current.
     */
    void doAdLoadSuccess();

    void doAdLoadFailed(String code, String message);

    /**
     * A view ready to be put on screen.
     */
    void doAdShow(View view);

    void doAdShowFail(String code, String message);

    /**
     * The view is null when an adapter reports the impression without one.
     */
    void doAdImp(View view);

    void doAdClick(View view);

    void doAdClose(View view);

    void doAdVideoStart();

    void doAdVideoEnd();

    void doAdReward();

    void doAdSkip();

    void doBidSuccess(String extraInfo);

    void doBidFail(String extraInfo);
}
