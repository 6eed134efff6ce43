package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Kuaishou SDK's self-rendered native ad, not the SDK: it reads its served map
 * (imageList is a list of urls; videoError makes the video fail once shown). A click on a
 * registered view of an app ad (interactionType 1) runs its download through its states.
 */
public class KsNativeAd {
    private final Map<String, Object> ad;
    private KsApkDownloadListener downloadListener;
    private VideoPlayListener videoPlayListener;

    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayReady();
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ksNativeAd);

        void onAdShow(KsNativeAd ksNativeAd);

        boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsNativeAd(Map<String, Object> ad) {
        this.ad = ad;
    }

    public String getAppIconUrl() {
        return ServedAds.string(ad, "appIconUrl");
    }

    public String getActionDescription() {
        return ServedAds.string(ad, "actionDescription");
    }

    /**
     * The type is ignored here, so every type gives the same served url, whereas the Kuaishou SDK
     * returns a logo per type.
     */
    public String getAdSourceLogoUrl(int type) {
        return ServedAds.string(ad, "adSourceLogoUrl");
    }

    public int getInteractionType() {
        return ServedAds.integer(ad, "interactionType", 0);
    }

    public int getMaterialType() {
        return ServedAds.integer(ad, "materialType", 0);
    }

    public String getAppName() {
        return ServedAds.string(ad, "appName");
    }

    public String getProductName() {
        return ServedAds.string(ad, "productName");
    }

    public String getAdDescription() {
        return ServedAds.string(ad, "adDescription");
    }

    public String getAdSource() {
        return ServedAds.string(ad, "adSource");
    }

    @SuppressWarnings("unchecked")
    public List<KsImage> getImageList() {
        Object urls = ad.get("imageList");
        if (!(urls instanceof List)) {
            return null;
        }
        List<KsImage> images = new ArrayList<>();
        for (String url : (List<String>) urls) {
            images.add(new KsImage(url));
        }
        return images;
    }

    public boolean enableRotate() {
        return ServedAds.bool(ad, "enableRotate");
    }

    public View getRotateView(Context context) {
        return StubViews.text(context, "rotate");
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        // Only a text label of the url here, whereas the Kuaishou SDK gives a view that plays the
        // video.
        View videoView = StubViews.text(context, ServedAds.string(ad, "videoUrl"));
        StubViews.whenAttached(videoView, () -> {
            if (videoPlayListener == null) {
                return;
            }
            videoPlayListener.onVideoPlayReady();
            if (ad.containsKey("videoError")) {
                videoPlayListener.onVideoPlayError(ServedAds.integer(ad, "videoError", 0), 0);
            } else {
                videoPlayListener.onVideoPlayStart();
            }
        });
        return videoView;
    }

    public void setDownloadListener(KsApkDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        downloadListener.onIdle();
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener) {
        for (View view : clickViews.keySet()) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    listener.onAdClicked(v, this);
                    if (getInteractionType() == 1 && downloadListener != null) {
                        downloadListener.onDownloadStarted();
                        downloadListener.onProgressUpdate(50);
                        downloadListener.onDownloadFinished();
                    }
                });
            }
        }
        StubViews.whenAttached(container, () -> listener.onAdShow(this));
    }
}
