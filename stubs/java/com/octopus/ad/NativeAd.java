package com.octopus.ad;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Octopus SDK's native ad loader, not the SDK: a load answers its listener from
 * stub.ServedAds for the slot id; win and loss notices are logged.
 */
public class NativeAd {
    private static final String TAG = "OctopusNativeAd";
    private static final int NO_FILL = 60001;
    private final Context context;
    private final String slotId;
    private final NativeAdListener listener;
    private Map<String, Object> ad;

    public NativeAd(Context context, String slotId, NativeAdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void openAdInNativeBrowser(boolean open) {
    }

    /**
     * The listener is answered synchronously inside this call, from the next map queued for the
     * slot. The Octopus SDK requests the ad over the network and calls back once the response
     * arrives.
     */
    public void loadAd() {
        ad = ServedAds.take(slotId);
        if (ad == null) {
            listener.onAdFailed(NO_FILL);
        } else if (ServedAds.isError(ad)) {
            listener.onAdFailed(ServedAds.integer(ad, "errorCode", 0));
        } else {
            listener.onAdLoaded(ServedAds.bool(ad, "empty") ? null : new NativeAdResponse(context, ad));
        }
    }

    public int getPrice() {
        return ServedAds.integer(ad, "price", 0);
    }

    public String getRequestId() {
        return ServedAds.string(ad, "requestId");
    }

    public boolean isValid() {
        return ad != null && !ServedAds.bool(ad, "expired");
    }

    public void sendWinNotice(int price) {
        Log.i(TAG, "win price=" + price);
    }

    public void sendLossNotice(int winPrice, String lossReason, String winAdvertiser) {
        Log.i(TAG, "loss winPrice=" + winPrice + " reason=" + lossReason + " winner=" + winAdvertiser);
    }

    public void destroy() {
        ad = null;
    }
}
