package com.alimm.tanx.core.ad.loader;

import android.util.Log;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.request.TanxError;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for what the Tanx SDK's ads share, not the SDK: the served map of a pid ("timeout"
 * times the load out, "errorCode" fails it, "empty" answers an empty list, "noBidInfo" leaves the
 * bid out) and the bid result, which is logged.
 */
public class TanxServedAd {
    private static final int NO_FILL = 40001;
    protected final Map<String, Object> ad;
    private TanxBiddingInfo biddingInfo = new TanxBiddingInfo();

    protected TanxServedAd(Map<String, Object> ad) {
        this.ad = ad;
    }

    /**
     * How a load of the pid ends.
     */
    public interface Outcome {
        void onAd(Map<String, Object> ad);

        void onError(TanxError error);

        void onTimeOut();
    }

    public static void load(String pid, Outcome outcome) {
        Map<String, Object> ad = ServedAds.take(pid);
        if (ad == null) {
            outcome.onError(new TanxError(NO_FILL, "no ad"));
        } else if (ServedAds.bool(ad, "timeout")) {
            outcome.onTimeOut();
        } else if (ServedAds.isError(ad)) {
            outcome.onError(new TanxError(ServedAds.integer(ad, "errorCode", 0), ServedAds.string(ad, "errorMsg")));
        } else {
            outcome.onAd(ad);
        }
    }

    public BidInfo getBidInfo() {
        return ServedAds.bool(ad, "noBidInfo") ? null : new BidInfo(ad);
    }

    public String getRequestId() {
        return ServedAds.string(ad, "requestId");
    }

    public TanxBiddingInfo getBiddingInfo() {
        return biddingInfo;
    }

    public void setBiddingResult(TanxBiddingInfo biddingInfo) {
        this.biddingInfo = biddingInfo;
        Log.i("TanxBidding", "result=" + biddingInfo.isBidResult() + " winPrice=" + biddingInfo.getWinPrice()
                + " adPrice=" + biddingInfo.getAdPrice());
    }

    public void destroy() {
    }
}
