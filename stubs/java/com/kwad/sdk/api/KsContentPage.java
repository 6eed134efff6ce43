package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Kuaishou SDK's content page, not the SDK.
 */
public interface KsContentPage {
    Fragment getFragment();

    void setVideoListener(VideoListener videoListener);

    void onBackPressed();

    interface VideoListener {
        void onVideoPlayStart(ContentItem contentItem);

        void onVideoPlayPaused(ContentItem contentItem);

        void onVideoPlayResume(ContentItem contentItem);

        void onVideoPlayCompleted(ContentItem contentItem);

        void onVideoPlayError(ContentItem contentItem, int errorCode, int errorExtra);
    }

    class ContentItem {
        public String id;
        public int position;
        /**
         * 2 marks an ad.
         */
        public int materialType;
    }
}
