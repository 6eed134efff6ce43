package com.kc.openset.ad.base.bridge;

import android.app.Activity;

import com.kc.openset.ad.base.ViewHolderManager;

/**
 * Base of the self-rendered native adapters: the ad is drawn into the media's view holder.
 */
public abstract class BaseNativeViewBridge extends BaseBridge {
    /**
     * The ad is drawn into the given holder's views, which may be null.
     */
    public abstract void toShowAd(Activity activity, ViewHolderManager.ViewHolder viewHolder);
}
