package com.alimm.tanx.core.ad;

import com.alimm.tanx.core.ad.bean.BidInfo;

/**
 * Stand-in for the Tanx SDK's ad, not the SDK.
 */
public interface ITanxAd {
    BidInfo getBidInfo();

    String getRequestId();
}
