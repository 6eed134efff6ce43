package com.kc.openset.ad.base.bridge.video;

/**
 * One item of a video content page as the adapter reports it.
 */
public class VideoContentItemBridge {
    /**
     * Same three fields as VideoContentItemBean, the media-facing form; a new item has isAd false,
     * id null and position 0.
     */
    private boolean isAd;
    private String id;
    private int position;

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
