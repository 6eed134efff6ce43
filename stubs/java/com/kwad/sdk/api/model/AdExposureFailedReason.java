package com.kwad.sdk.api.model;

/**
 * Stand-in for the Kuaishou SDK's loss details, not the SDK: who won and at what price.
 */
public class AdExposureFailedReason {
    public int winEcpm;
    public String adnName;
    public int adnType;

    public AdExposureFailedReason setWinEcpm(int winEcpm) {
        this.winEcpm = winEcpm;
        return this;
    }

    public AdExposureFailedReason setAdnName(String adnName) {
        this.adnName = adnName;
        return this;
    }

    public AdExposureFailedReason setAdnType(int adnType) {
        this.adnType = adnType;
        return this;
    }

    @Override
    public String toString() {
        return "{winEcpm=" + winEcpm + ", adnName=" + adnName + ", adnType=" + adnType + "}";
    }
}
