package com.alimm.tanx.core.ad.loader;

import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoAdListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoPlayer;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxPlayerError;

import java.util.List;
import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Tanx SDK's feed ad, not the SDK: adType 11 or 13 is a video whose view names
 * the served videoUrl ("videoError" fails it once shown).
 */
public class TanxFeedAd extends TanxServedAd implements ITanxFeedAd {
    TanxFeedAd(Map<String, Object> ad) {
        super(ad);
    }

    @Override
    public int getAdType() {
        return ServedAds.integer(ad, "adType", 1);
    }

    @Override
    public ITanxFeedVideoPlayer getITanxVideoView(Context context) {
        return new ITanxFeedVideoPlayer() {
            @Override
            public View getVideoAdView(ITanxFeedVideoAdListener listener) {
                View view = StubViews.text(context, ServedAds.string(ad, "videoUrl"));
                StubViews.whenAttached(view, () -> {
                    listener.onVideoLoad(TanxFeedAd.this);
                    if (ad.containsKey("videoError")) {
                        listener.onVideoError(new TanxPlayerError(ServedAds.integer(ad, "videoError", 0), "play failed"));
                    } else {
                        listener.onVideoAdStartPlay(TanxFeedAd.this);
                    }
                });
                return view;
            }

            @Override
            public void destroy() {
            }
        };
    }

    @Override
    public void bindFeedAdView(TanxAdView adView, List<View> clickViews, View closeView, ITanxFeedInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(adView, this));
        }
        closeView.setOnClickListener(v -> listener.onAdClose());
        StubViews.whenAttached(adView, () -> listener.onAdShow(this));
    }
}
