package com.kc.openset.advertisers.jd;

import com.kc.openset.ad.base.bridge.BaseInitBridge;

/**
 * Inits JD ("jingdong"): its loads need an init that succeeded, so init records whether an app
 * id was configured.
 */
public class JDInitAdapter extends BaseInitBridge {
    /**
     * Must match the name InitConfigStore keys this adapter's config by.
     */
    private static final String ADVERTISERS = "jingdong";

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }
}
