package com.kwad.sdk.api;

import com.kwad.sdk.api.model.SplashAdExtraData;

/**
 * Stand-in for the Kuaishou SDK's ad request, not the SDK.
 */
public class KsScene {
    private final long posId;

    private KsScene(Builder builder) {
        posId = builder.posId;
    }

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        /**
         * Ignored here: each load serves one ad, whereas Kuaishou requests up to adNum.
         */
        public Builder adNum(int adNum) {
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            return this;
        }

        public Builder setSplashExtraData(SplashAdExtraData splashAdExtraData) {
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
