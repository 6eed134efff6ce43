package com.kwad.sdk.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the Kuaishou SDK's feed pages, not the SDK: a fragment listing the served content
 * items ("items": maps with id, title, materialType, duration in ms, and errorCode/errorExtra for
 * an item that fails) that, while resumed, plays them in turn.
 */
class KsContentPageImpl implements KsFeedPage, KsHorizontalFeedPage {
    private final List<Map<String, Object>> items;
    private final ContentFragment fragment = new ContentFragment();
    private VideoListener videoListener;

    @SuppressWarnings("unchecked")
    KsContentPageImpl(Map<String, Object> served) {
        Object list = served == null ? null : served.get("items");
        items = list instanceof List ? new ArrayList<>((List<Map<String, Object>>) list) : Collections.emptyList();
        fragment.page = this;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void onBackPressed() {
    }

    private ContentItem item(int position) {
        Map<String, Object> data = items.get(position);
        ContentItem item = new ContentItem();
        item.id = ServedAds.string(data, "id");
        item.position = position;
        item.materialType = ServedAds.integer(data, "materialType", 1);
        return item;
    }

    public static class ContentFragment extends Fragment {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private KsContentPageImpl page;
        private int current;
        private boolean started;
        private final Runnable finishCurrent = this::finishCurrent;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            if (page != null) {
                for (Map<String, Object> data : page.items) {
                    layout.addView(StubViews.text(inflater.getContext(), ServedAds.string(data, "title")));
                }
            }
            return layout;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page == null || current >= page.items.size()) {
                return;
            }
            VideoListener listener = page.videoListener;
            if (listener != null) {
                if (started) {
                    listener.onVideoPlayResume(page.item(current));
                } else {
                    listener.onVideoPlayStart(page.item(current));
                }
            }
            started = true;
            handler.postDelayed(finishCurrent, ServedAds.integer(page.items.get(current), "duration", 1000));
        }

        @Override
        public void onPause() {
            super.onPause();
            handler.removeCallbacks(finishCurrent);
            if (page != null && started && current < page.items.size() && page.videoListener != null) {
                page.videoListener.onVideoPlayPaused(page.item(current));
            }
        }

        private void finishCurrent() {
            Map<String, Object> data = page.items.get(current);
            VideoListener listener = page.videoListener;
            if (listener != null) {
                if (ServedAds.isError(data)) {
                    listener.onVideoPlayError(page.item(current), ServedAds.integer(data, "errorCode", 0), ServedAds.integer(data, "errorExtra", 0));
                } else {
                    listener.onVideoPlayCompleted(page.item(current));
                }
            }
            current++;
            started = false;
            if (current < page.items.size() && isResumed()) {
                if (listener != null) {
                    listener.onVideoPlayStart(page.item(current));
                }
                started = true;
                handler.postDelayed(finishCurrent, ServedAds.integer(page.items.get(current), "duration", 1000));
            }
        }
    }
}
