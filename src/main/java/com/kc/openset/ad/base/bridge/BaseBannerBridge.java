package com.kc.openset.ad.base.bridge;

import android.app.Activity;

/**
 * Base of the banner adapters.
 */
public abstract class BaseBannerBridge extends BaseBridge {
    /**
     * In dp; at density 2.0, dip2px turns 5 dp into 10 px.
     */
    private static final int BANNER_IMG_RADIUS = 5;

    /**
     * The showing activity comes as an argument, not from getActivity.
     */
    public abstract void toShowAd(Activity activity);

    /**
     * Corner radius of the banner image, in dp.
     */
    protected int getBannerImgRadius() {
        return BANNER_IMG_RADIUS;
    }
}
