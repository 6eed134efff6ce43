package com.baidu.mobads.sdk.api;

import java.util.HashMap;

/**
 * Stand-in for the Baidu ad SDK's bid report callback, not the SDK.
 */
public interface BiddingListener {
    void onBiddingResult(boolean success, String message, HashMap<String, Object> extraInfo);
}
