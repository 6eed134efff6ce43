package com.kc.openset.ad.base.bridge.video;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.kc.openset.video.VideoTubeDramaMode;

/**
 * What hosts a video content page through a bridge: it hears the page's events and gives its
 * settings.
 */
public interface VideoBridgeInterface {
    /**
     * BaseVideoBridge calls these events only after an implementation is bound to it.
     */
    void doVideoLoadSuccess(Fragment fragment);

    void doVideoLoadFailed(String code, String message);

    void doVideoStart(VideoContentItemBridge itemBridge);

    void doVideoPaused(VideoContentItemBridge itemBridge);

    void doVideoResume(VideoContentItemBridge itemBridge);

    void doVideoError(VideoContentItemBridge itemBridge, String code, String message);

    void doVideoCompleted(VideoContentItemBridge itemBridge);

    void doTask();

    VideoTubeDramaMode getTubeDramaMode();

    int getFreeEpisodeCount();

    int getUnlockEpisodeCount();

    /**
     * These are read through BaseVideoBridge, which gives null for each of them while nothing is
     * bound.
     */
    String getPosId();

    String getUserId();

    Context getContext();
}
