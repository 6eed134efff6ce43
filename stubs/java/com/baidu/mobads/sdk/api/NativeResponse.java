package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Baidu ad SDK's feed ad, not the SDK: it reads its served map (multiPicUrls and
 * dislikeList are lists of strings, downloadStatus starts at -1). A click on a creative view of an
 * app ad (adActionType 2) runs its download to the end, reporting each status change.
 */
public class NativeResponse {
    private static final String TAG = "NativeResponse";
    private final Map<String, Object> ad;
    private int downloadStatus;

    public enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    NativeResponse(Map<String, Object> ad) {
        this.ad = ad;
        downloadStatus = ServedAds.integer(ad, "downloadStatus", -1);
    }

    public String getTitle() {
        return ServedAds.string(ad, "title");
    }

    public String getDesc() {
        return ServedAds.string(ad, "desc");
    }

    public String getBrandName() {
        return ServedAds.string(ad, "brandName");
    }

    public String getIconUrl() {
        return ServedAds.string(ad, "iconUrl");
    }

    public String getImageUrl() {
        return ServedAds.string(ad, "imageUrl");
    }

    public String getVideoUrl() {
        return ServedAds.string(ad, "videoUrl");
    }

    public String getBaiduLogoUrl() {
        return ServedAds.string(ad, "baiduLogoUrl");
    }

    public String getActButtonString() {
        return ServedAds.string(ad, "actButtonString");
    }

    public String getPublisher() {
        return ServedAds.string(ad, "publisher");
    }

    public String getAppVersion() {
        return ServedAds.string(ad, "appVersion");
    }

    public String getMarketingPendant() {
        return ServedAds.string(ad, "marketingPendant");
    }

    public String getECPMLevel() {
        return ServedAds.string(ad, "ecpmLevel");
    }

    public Object getAdDataForKey(String key) {
        return ad.get(key);
    }

    public int getAdActionType() {
        return ServedAds.integer(ad, "adActionType", 1);
    }

    public MaterialType getMaterialType() {
        return getVideoUrl() != null ? MaterialType.VIDEO : MaterialType.NORMAL;
    }

    @SuppressWarnings("unchecked")
    public List<String> getMultiPicUrls() {
        return (List<String>) ad.get("multiPicUrls");
    }

    @SuppressWarnings("unchecked")
    public List<DislikeEvent> getDislikeList() {
        List<DislikeEvent> list = new ArrayList<>();
        Object reasons = ad.get("dislikeList");
        if (reasons instanceof List) {
            for (String reason : (List<String>) reasons) {
                list.add(new DislikeEvent(reason));
            }
        }
        return list;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public boolean isAdAvailable(Context context) {
        return !ServedAds.bool(ad, "expired");
    }

    public boolean isReady(Context context) {
        return isAdAvailable(context);
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        if (container == null || listener == null) {
            return;
        }
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> {
                listener.onAdClick();
                if (getAdActionType() == 2) {
                    for (int status : new int[]{0, 100, 101}) {
                        downloadStatus = status;
                        listener.onADStatusChanged();
                    }
                }
            });
        }
        StubViews.whenAttached(container, listener::onADExposed);
    }

    public void dislikeClick(DislikeEvent event) {
        Log.i(TAG, "dislike " + event.getDislikeText());
    }

    public void permissionClick() {
        Log.i(TAG, "permission page " + ServedAds.string(ad, "permissionUrl"));
    }

    public void privacyClick() {
        Log.i(TAG, "privacy page " + ServedAds.string(ad, "privacyUrl"));
    }

    public void functionClick() {
        Log.i(TAG, "function page " + ServedAds.string(ad, "functionUrl"));
    }

    public void biddingSuccess(LinkedHashMap<String, Object> winInfo, BiddingListener listener) {
        Log.i(TAG, "win " + winInfo);
        listener.onBiddingResult(true, "ok", new HashMap<>());
    }

    public void biddingFail(LinkedHashMap<String, Object> lossInfo, BiddingListener listener) {
        Log.i(TAG, "loss " + lossInfo);
        listener.onBiddingResult(true, "ok", new HashMap<>());
    }
}
