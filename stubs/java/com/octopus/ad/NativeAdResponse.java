package com.octopus.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.octopus.ad.internal.nativead.NativeAdEventListener;
import com.octopus.ad.model.ComplianceInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Octopus SDK's native ad, not the SDK: it reads its served map (imageUrls is a
 * list, complianceInfo a map; "renderError" fails bindView's render).
 */
public class NativeAdResponse {
    private final Context context;
    private final Map<String, Object> ad;

    NativeAdResponse(Context context, Map<String, Object> ad) {
        this.context = context;
        this.ad = ad;
    }

    public String getTitle() {
        return ServedAds.string(ad, "title");
    }

    public String getDescription() {
        return ServedAds.string(ad, "description");
    }

    public String getButtonText() {
        return ServedAds.string(ad, "buttonText");
    }

    public String getIconUrl() {
        return ServedAds.string(ad, "iconUrl");
    }

    public String getImageUrl() {
        return ServedAds.string(ad, "imageUrl");
    }

    public String getLogoUrl() {
        return ServedAds.string(ad, "logoUrl");
    }

    @SuppressWarnings("unchecked")
    public List<String> getImageUrls() {
        return (List<String>) ad.get("imageUrls");
    }

    public int getInteractionType() {
        return ServedAds.integer(ad, "interactionType", 1);
    }

    public int getMaterialType() {
        return ServedAds.integer(ad, "materialType", 1);
    }

    public boolean isVideo() {
        return ad.containsKey("videoUrl");
    }

    @SuppressWarnings("unchecked")
    public ComplianceInfo getComplianceInfo() {
        Object info = ad.get("complianceInfo");
        return info instanceof Map ? new ComplianceInfo((Map<String, Object>) info) : null;
    }

    /**
     * This returns a text view that only shows the served video URL. The Octopus SDK's video view
     * plays the video.
     */
    public View getVideoView(Context context) {
        return StubViews.text(context, ServedAds.string(ad, "videoUrl"));
    }

    /**
     * Renders the ad as a plain view with a close button into the container.
     */
    public void bindView(ViewGroup container, NativeAdEventListener listener) {
        if (ad.containsKey("renderError")) {
            listener.onAdRenderFailed(ServedAds.integer(ad, "renderError", 0));
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(StubViews.text(context, getTitle()));
        View close = StubViews.text(context, "X");
        layout.addView(close);
        container.addView(layout);
        bindUnifiedView(container, Collections.singletonList(layout), Collections.singletonList(close), listener);
    }

    public void bindUnifiedView(ViewGroup container, List<View> clickViews, List<View> closeViews, NativeAdEventListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        for (View view : closeViews) {
            view.setOnClickListener(v -> listener.onAdClose());
        }
        StubViews.whenAttached(container, listener::onADExposed);
    }

    public void destroy() {
    }
}
