package com.hailiang.advlib.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Hailiang SDK's ad, not the SDK: it reads its served map (imageUrls is a list
 * of urls), renders a plain view into the container given to bindView, and runs the download of
 * a download ad (interactionType 2) through its states when a bound view is clicked.
 */
public class IMultiAdObject {
    private static final String TAG = "IMultiAdObject";
    private final Map<String, Object> ad;
    private IAppDownloadListener downloadListener;
    private ADStateListener stateListener;

    public interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String message);
    }

    public interface ADStateListener {
        /**
         * state 2: the ad was closed
         */
        void onAdStateChanged(int state, Bundle bundle);
    }

    public IMultiAdObject(Map<String, Object> ad) {
        this.ad = ad;
    }

    public int getECPM() {
        return ServedAds.integer(ad, "ecpm", 0);
    }

    public String getRequestId() {
        return ServedAds.string(ad, "requestId");
    }

    public String getTitle() {
        return ServedAds.string(ad, "title");
    }

    public String getDesc() {
        return ServedAds.string(ad, "desc");
    }

    public String getQMLogo() {
        return ServedAds.string(ad, "qmLogo");
    }

    public String getAppLogoUrl() {
        return ServedAds.string(ad, "appLogoUrl");
    }

    public String getAppName() {
        return ServedAds.string(ad, "appName");
    }

    public int getMaterialType() {
        return ServedAds.integer(ad, "materialType", 2);
    }

    public int getInteractionType() {
        return ServedAds.integer(ad, "interactionType", 1);
    }

    @SuppressWarnings("unchecked")
    public List<String> getImageUrls() {
        return (List<String>) ad.get("imageUrls");
    }

    public AppInformation getAppInformation() {
        return getInteractionType() == 2 ? new AppInformation(ad) : null;
    }

    public View getVideoView(Context context) {
        // Here the video view is only a text label showing the served url, whereas the Hailiang
        // SDK gives a view that plays the video.
        return StubViews.text(context, ServedAds.string(ad, "videoUrl"));
    }

    public void setDownloadListener(IAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        if (getInteractionType() == 2) {
            downloadListener.onIdle();
        }
    }

    public void setADStateListener(ADStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void bindView(ViewGroup container, ADEventListener listener) {
        if (container == null || listener == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(StubViews.text(container.getContext(), getTitle()));
        View close = StubViews.text(container.getContext(), "X");
        close.setOnClickListener(v -> {
            if (stateListener != null) {
                stateListener.onAdStateChanged(2, new Bundle());
            }
        });
        layout.addView(close);
        container.addView(layout);
        bindEvent(container, Collections.singletonList(layout), listener);
    }

    public void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClick();
                if (getInteractionType() == 2 && downloadListener != null) {
                    downloadListener.onDownloadActive(100, 50, "app.apk");
                    downloadListener.onDownloadCompleted("app.apk");
                    downloadListener.onInstalled(getAppName());
                }
            });
        }
        StubViews.whenAttached(container, listener::onADExposed);
    }

    public void winNotice(int price) {
        Log.i(TAG, "win price=" + price);
    }

    public void lossNotice(int winPrice, String lossReason, String winBidder) {
        Log.i(TAG, "loss winPrice=" + winPrice + " reason=" + lossReason + " winBidder=" + winBidder);
    }

    public void destroy() {
        stateListener = null;
        downloadListener = null;
    }
}
