package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Beizi SDK's native ad, not the SDK: it reads its served map (imgList is a list
 * of urls; "showError" fails the ad once shown) and reports shown when its container is attached.
 */
public class NativeUnifiedAdResponse {
    private final Context context;
    private final Map<String, Object> ad;
    private final NativeUnifiedAdListener listener;
    private final FrameLayout viewContainer;

    NativeUnifiedAdResponse(Context context, Map<String, Object> ad, NativeUnifiedAdListener listener) {
        this.context = context;
        this.ad = ad;
        this.listener = listener;
        viewContainer = new FrameLayout(context);
    }

    public String getTitle() {
        return ServedAds.string(ad, "title");
    }

    public String getDescription() {
        return ServedAds.string(ad, "description");
    }

    public String getIconUrl() {
        return ServedAds.string(ad, "iconUrl");
    }

    public String getImageUrl() {
        return ServedAds.string(ad, "imageUrl");
    }

    public String getActionText() {
        return ServedAds.string(ad, "actionText");
    }

    @SuppressWarnings("unchecked")
    public List<String> getImgList() {
        return (List<String>) ad.get("imgList");
    }

    public boolean isVideo() {
        return ad.containsKey("videoUrl");
    }

    public int getMaterialType() {
        return isVideo() ? 2 : 1;
    }

    public int getECPM() {
        return ServedAds.integer(ad, "ecpm", 0);
    }

    public ViewGroup getViewContainer() {
        return viewContainer;
    }

    public View getVideoView() {
        return isVideo() ? StubViews.text(context, ServedAds.string(ad, "videoUrl")) : null;
    }

    public void registerViewForInteraction(List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        StubViews.whenAttached(viewContainer, () -> {
            if (ad.containsKey("showError")) {
                listener.onAdFailed(ServedAds.integer(ad, "showError", 0));
            } else {
                listener.onAdShown();
            }
        });
    }
}
