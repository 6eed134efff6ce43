package com.kc.openset.ad.base.video;

import androidx.fragment.app.Fragment;

import com.kc.openset.bean.VideoContentItemBean;
import com.kc.openset.video.VideoTubeDramaMode;

/**
 * What the media hears from a video content page, and the settings it gives the page.
 */
public interface VideoContentStatusListener {
    void onLoadSuccess(Fragment fragment);

    void onLoadFail(String code, String message);

    /**
     * Items arrive here as VideoContentItemBean, not as the adapter's VideoContentItemBridge.
     */
    void doVideoStart(VideoContentItemBean itemBean);

    void doVideoPaused(VideoContentItemBean itemBean);

    void doVideoResume(VideoContentItemBean itemBean);

    void doVideoCompleted(VideoContentItemBean itemBean);

    void doVideoError(VideoContentItemBean itemBean, String code, String message);

    void doTask();

    /**
     * These settings mirror the getters of VideoBridgeInterface, one for one.
     */
    VideoTubeDramaMode getTubeDramaMode();

    int getFreeEpisodeCount();

    int getUnlockEpisodeCount();
}
