package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK's dislike reason, not the SDK.
 */
public class DislikeEvent {
    private final String dislikeText;

    DislikeEvent(String dislikeText) {
        this.dislikeText = dislikeText;
    }

    public String getDislikeText() {
        return dislikeText;
    }
}
