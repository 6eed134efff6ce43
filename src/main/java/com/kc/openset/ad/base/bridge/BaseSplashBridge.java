package com.kc.openset.ad.base.bridge;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Base of the splash adapters: the ad is shown in the media's container.
 */
public abstract class BaseSplashBridge extends BaseBridge {
    /**
     * The ad is placed in the given container on the given activity.
     */
    public abstract void toShowAd(Activity activity, ViewGroup container);
}
