package com.kc.openset.ad.base.bridge;

import android.app.Activity;

/**
 * Base of the reward adapters.
 */
public abstract class BaseRewardBridge extends BaseBridge {
    /**
     * The showing activity comes as an argument, not from getActivity.
     */
    public abstract void toShowAd(Activity activity);
}
