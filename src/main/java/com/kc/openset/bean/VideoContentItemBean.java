package com.kc.openset.bean;

/**
 * One item of a video content page as the media sees it.
 */
public class VideoContentItemBean {
    /**
     * Carries the same three fields as VideoContentItemBridge, the adapter-side form of an item.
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
