package com.alimm.tanx.core.ad.bean;

/**
 * Stand-in for the Tanx SDK's bid result, not the SDK.
 */
public class TanxBiddingInfo {
    private boolean bidResult;
    private int winPrice;
    private int adPrice;

    public boolean isBidResult() {
        return bidResult;
    }

    public void setBidResult(boolean bidResult) {
        this.bidResult = bidResult;
    }

    public int getWinPrice() {
        return winPrice;
    }

    public void setWinPrice(int winPrice) {
        this.winPrice = winPrice;
    }

    public int getAdPrice() {
        return adPrice;
    }

    public void setAdPrice(int adPrice) {
        this.adPrice = adPrice;
    }
}
