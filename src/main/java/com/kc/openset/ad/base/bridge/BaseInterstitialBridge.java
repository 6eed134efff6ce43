package com.kc.openset.ad.base.bridge;

import android.app.Activity;

/**
 * Base of the interstitial adapters.
 */
public abstract class BaseInterstitialBridge extends BaseBridge {
    /**
     * The showing activity comes as an argument, not from getActivity.
     */
    public abstract void toShowAd(Activity activity);
}
