package com.alimm.tanx.core.request;

/**
 * Stand-in for the Tanx SDK's video player error, not the SDK.
 */
public class TanxPlayerError extends TanxError {
    public TanxPlayerError(int code, String message) {
        super(code, message);
    }
}
