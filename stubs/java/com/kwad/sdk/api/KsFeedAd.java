package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Kuaishou SDK's template feed ad, not the SDK: its view shows the served title
 * and description with a dislike button; "renderError" in the served map fails the render.
 */
public class KsFeedAd {
    private static final String TAG = "KsFeedAd";
    private final Map<String, Object> ad;
    private View feedView;
    private AdInteractionListener interactionListener;

    public interface AdRenderListener {
        void onAdRenderSuccess(View view);

        void onAdRenderFailed(int code, String msg);
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsFeedAd(Map<String, Object> ad) {
        this.ad = ad;
    }

    public int getECPM() {
        return ServedAds.integer(ad, "ecpm", 0);
    }

    public View getFeedView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(StubViews.text(context, ServedAds.string(ad, "title")));
        layout.addView(StubViews.text(context, ServedAds.string(ad, "description")));
        View dislike = StubViews.text(context, "X");
        dislike.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onDislikeClicked();
            }
        });
        layout.addView(dislike);
        layout.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
        });
        StubViews.whenAttached(layout, () -> {
            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
        });
        feedView = layout;
        return layout;
    }

    public void render(AdRenderListener listener) {
        if (ad.containsKey("renderError")) {
            listener.onAdRenderFailed(ServedAds.integer(ad, "renderError", 0), "render failed");
        } else {
            listener.onAdRenderSuccess(feedView);
        }
    }

    public void setAdInteractionListener(AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setBidEcpm(int ecpm, int lossEcpm) {
        Log.i(TAG, "win ecpm=" + ecpm + " lossEcpm=" + lossEcpm);
    }

    public void reportAdExposureFailed(int type, AdExposureFailedReason reason) {
        Log.i(TAG, "loss type=" + type + " reason=" + reason);
    }
}
