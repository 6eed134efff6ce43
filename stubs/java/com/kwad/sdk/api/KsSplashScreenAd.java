package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Kuaishou SDK's splash ad, not the SDK: its view shows the served title and a
 * skip button, and ends after the served "duration" (ms, default 5000) once shown.
 */
public class KsSplashScreenAd {
    private static final String TAG = "KsSplashScreenAd";
    private final Map<String, Object> ad;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(Map<String, Object> ad) {
        this.ad = ad;
    }

    public int getECPM() {
        return ServedAds.integer(ad, "ecpm", 0);
    }

    public boolean isAdEnable() {
        return !ServedAds.bool(ad, "expired");
    }

    public String getMediaExtraInfo() {
        return ServedAds.string(ad, "mediaExtraInfo");
    }

    /**
     * The view is a plain local layout of text views built from the served map. The Kuaishou SDK's
     * splash view shows the ad's downloaded image or video material.
     */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(StubViews.text(context, ServedAds.string(ad, "title")));
        View skip = StubViews.text(context, "skip");
        skip.setOnClickListener(v -> listener.onSkippedAd());
        layout.addView(skip);
        layout.setOnClickListener(v -> listener.onAdClicked());
        StubViews.whenAttached(layout, () -> {
            listener.onAdShowStart();
            new Handler(Looper.getMainLooper()).postDelayed(listener::onAdShowEnd, ServedAds.integer(ad, "duration", 5000));
        });
        return layout;
    }

    public void setBidEcpm(int ecpm, int lossEcpm) {
        Log.i(TAG, "win ecpm=" + ecpm + " lossEcpm=" + lossEcpm);
    }

    public void reportAdExposureFailed(int type, AdExposureFailedReason reason) {
        Log.i(TAG, "loss type=" + type + " reason=" + reason);
    }
}
