package com.alimm.tanx.core.ad.ad.reward;

import com.alimm.tanx.core.ad.ITanxAd;

/**
 * Stand-in for the Tanx SDK's reward video ad, not the SDK.
 */
public interface ITanxRewardVideoAd extends ITanxAd {
}
