package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou SDK's video play options, not the SDK: the stand-in's video view
 * takes none of them.
 */
public class KsAdVideoPlayConfig {
    public static class Builder {
        public Builder videoSoundEnable(boolean videoSoundEnable) {
            return this;
        }

        public Builder videoAutoPlayType(int videoAutoPlayType) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
