package com.kc.openset.advertisers.zhangyu;

import com.kc.openset.ad.base.bridge.BaseInitBridge;

/**
 * Inits Octopus ("zhangyu"): its loads need an init that succeeded, so init records whether an
 * app id was configured.
 */
public class ZYInitAdapter extends BaseInitBridge {
    /**
     * Must match the name InitConfigStore keys this adapter's config by.
     */
    private static final String ADVERTISERS = "zhangyu";

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }
}
