package com.alimm.tanx.core.ad.ad.template.rendering.splash;

/**
 * Stand-in for the Tanx SDK's splash listener, not the SDK.
 */
public interface ITanxSplashInteractionListener {
    void onAdClicked();
}
