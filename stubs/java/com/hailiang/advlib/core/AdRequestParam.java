package com.hailiang.advlib.core;

/**
 * Stand-in for the Hailiang SDK's ad request, not the SDK.
 */
public class AdRequestParam {
    private final String adslotID;
    private final ADLoadListener adLoadListener;

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adModel);

        void onAdFailed(String message);
    }

    private AdRequestParam(Builder builder) {
        adslotID = builder.adslotID;
        adLoadListener = builder.adLoadListener;
    }

    public String getAdslotID() {
        return adslotID;
    }

    public ADLoadListener getAdLoadListener() {
        return adLoadListener;
    }

    public static class Builder {
        private String adslotID;
        private ADLoadListener adLoadListener;

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            return this;
        }

        public Builder adLoadListener(ADLoadListener adLoadListener) {
            this.adLoadListener = adLoadListener;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }
}
