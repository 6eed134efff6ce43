package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK's request options, not the SDK.
 */
public class RequestParameters {
    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
