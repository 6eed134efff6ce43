package com.beizi.fusion;

import android.util.Log;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for what the Beizi SDK's ads share, not the SDK: the served ad of a pos id, its price
 * and the win/loss notices, which are logged.
 */
abstract class BeiziAd {
    /**
     * the stand-in's no-fill code
     */
    static final int NO_FILL = 3;
    private final String posId;
    Map<String, Object> ad;

    BeiziAd(String posId) {
        this.posId = posId;
    }

    /**
     * Takes the next served ad and returns the load's error code, or 0 when it loaded.
     */
    int take() {
        ad = ServedAds.take(posId);
        if (ad == null) {
            return NO_FILL;
        }
        return ServedAds.isError(ad) ? ServedAds.integer(ad, "errorCode", 0) : 0;
    }

    public int getECPM() {
        return ServedAds.integer(ad, "ecpm", 0);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        Log.i(getClass().getSimpleName(), "win " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        Log.i(getClass().getSimpleName(), "loss " + info);
    }

    public void destroy() {
        ad = null;
    }
}
