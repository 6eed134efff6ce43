package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Kuaishou SDK's load manager, not the SDK: each load takes the next ad served
 * for the scene's pos id from stub.ServedAds; none left is a no-fill.
 */
public class KsLoadManager {
    private static final int NO_FILL = 40003;

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    private static Map<String, Object> take(KsScene scene) {
        return ServedAds.take(String.valueOf(scene.getPosId()));
    }

    private static boolean failed(Map<String, Object> ad, ErrorListener listener) {
        if (ad == null) {
            listener.onError(NO_FILL, "no ad");
            return true;
        }
        if (ServedAds.isError(ad)) {
            listener.onError(ServedAds.integer(ad, "errorCode", 0), ServedAds.string(ad, "errorMsg"));
            return true;
        }
        return false;
    }

    private interface ErrorListener {
        void onError(int code, String msg);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        Map<String, Object> ad = take(scene);
        if (failed(ad, listener::onError)) {
            return;
        }
        List<KsFeedAd> list = new ArrayList<>();
        if (!ServedAds.bool(ad, "empty")) {
            list.add(new KsFeedAd(ad));
        }
        listener.onFeedAdLoad(list);
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        Map<String, Object> ad = take(scene);
        if (failed(ad, listener::onError)) {
            return;
        }
        List<KsNativeAd> list = new ArrayList<>();
        list.add(new KsNativeAd(ad));
        listener.onNativeAdLoad(list);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        Map<String, Object> ad = take(scene);
        if (failed(ad, listener::onError)) {
            return;
        }
        listener.onRequestResult(1);
        listener.onSplashScreenAdLoad(new KsSplashScreenAd(ad));
    }

    public KsFeedPage loadFeedPage(KsScene scene) {
        return new KsContentPageImpl(take(scene));
    }

    public KsHorizontalFeedPage loadHorizontalFeedPage(KsScene scene) {
        return new KsContentPageImpl(take(scene));
    }
}
