package com.kc.openset.ad.base.bridge.video;

/**
 * Base of the video content page adapters; the page events a network does not support do
 * nothing.
 */
public abstract class BaseVideoContentBridge extends BaseVideoBridge implements VideoContentBridge {
    /**
     * Null by default, so a network without a raw price reports none.
     */
    @Override
    public String getRawPrice() {
        return null;
    }

    /**
     * These page events do nothing here; a subclass overrides only the ones its network handles.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onTaskFinish() {
    }
}
