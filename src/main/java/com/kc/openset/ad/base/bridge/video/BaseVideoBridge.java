/*
 * Base class for the video content adapters. It holds one VideoBridgeInterface and forwards each
 * page event to it: load success, load failure, and the start, pause, resume, completion and error
 * of a single item. Its getters read the position id, user id and context from the same object.
 * Until bindBridgeInterface is called, every getter returns null and every event is dropped
 * without error, so an adapter should bind before it loads.
 */
package com.kc.openset.ad.base.bridge.video;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.kc.openset.util.TrackUtils;

/**
 * Base of the video adapters: reads its settings from the bound {@link VideoBridgeInterface} and
 * passes the page's events on to it.
 */
public abstract class BaseVideoBridge {
    /**
     * The only link to the host. It is replaced on each bind, and binding null cuts the adapter
     * off again.
     */
    private VideoBridgeInterface bridgeInterface;

    public abstract String getAdFront();

    public abstract String getLogTag();

    public void bindBridgeInterface(VideoBridgeInterface bridgeInterface) {
        this.bridgeInterface = bridgeInterface;
    }

    public String getPosId() {
        return bridgeInterface == null ? null : bridgeInterface.getPosId();
    }

    public String getUserId() {
        return bridgeInterface == null ? null : bridgeInterface.getUserId();
    }

    public Context getContext() {
        return bridgeInterface == null ? null : bridgeInterface.getContext();
    }

    public void doAdLoadSuccess(Fragment fragment) {
        if (bridgeInterface != null) {
            bridgeInterface.doVideoLoadSuccess(fragment);
        }
    }

    public void doAdLoadFailed(String code, String message) {
        if (bridgeInterface != null) {
            bridgeInterface.doVideoLoadFailed(code, message);
        }
    }

    /**
     * Turns the exception into a text with TrackUtils.getTrackStr and reports it through the
     * String overload, so the null check there still applies.
     */
    public void doAdLoadFailed(String code, Exception e) {
        doAdLoadFailed(code, TrackUtils.getTrackStr(e));
    }

    /**
     * The item is passed on as the adapter built it. Turning it into what the media sees is left
     * to the interface.
     */
    public void doVideoStart(VideoContentItemBridge itemBridge) {
        if (bridgeInterface != null) {
            bridgeInterface.doVideoStart(itemBridge);
        }
    }

    public void doVideoPaused(VideoContentItemBridge itemBridge) {
        if (bridgeInterface != null) {
            bridgeInterface.doVideoPaused(itemBridge);
        }
    }

    public void doVideoResume(VideoContentItemBridge itemBridge) {
        if (bridgeInterface != null) {
            bridgeInterface.doVideoResume(itemBridge);
        }
    }

    public void doVideoCompleted(VideoContentItemBridge itemBridge) {
        if (bridgeInterface != null) {
            bridgeInterface.doVideoCompleted(itemBridge);
        }
    }

    public void doVideoError(VideoContentItemBridge itemBridge, String code, String message) {
        if (bridgeInterface != null) {
            bridgeInterface.doVideoError(itemBridge, code, message);
        }
    }
}
