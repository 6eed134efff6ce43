package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Baidu ad SDK's feed ad loader, not the SDK: a load answers from
 * stub.ServedAds for its pos id ("noAd" in the served map is the SDK's no-ad answer).
 */
public class BaiduNativeManager {
    private static final int NO_AD = 403;
    private final String posId;
    private String appSid;

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int reason, String message, NativeResponse response);

        void onNoAd(int confirm, String message, NativeResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    public BaiduNativeManager(Context context, String posId) {
        this.posId = posId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        Map<String, Object> ad = ServedAds.take(posId);
        if (ad == null || ServedAds.bool(ad, "noAd")) {
            listener.onNoAd(NO_AD, "no ad for " + posId + " appSid=" + appSid, null);
        } else if (ServedAds.isError(ad)) {
            listener.onNativeFail(ServedAds.integer(ad, "errorCode", 0), ServedAds.string(ad, "errorMsg"), null);
        } else {
            List<NativeResponse> list = new ArrayList<>();
            list.add(new NativeResponse(ad));
            listener.onNativeLoad(list);
            if (ad.containsKey("videoUrl")) {
                listener.onVideoDownloadSuccess();
            }
        }
    }
}
