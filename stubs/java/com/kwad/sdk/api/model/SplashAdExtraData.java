package com.kwad.sdk.api.model;

/**
 * Stand-in for the Kuaishou SDK's splash options, not the SDK.
 */
public class SplashAdExtraData {
    private boolean disableShakeStatus;
    private boolean disableRotateStatus;
    private boolean disableSlideStatus;

    public void setDisableShakeStatus(boolean disableShakeStatus) {
        this.disableShakeStatus = disableShakeStatus;
    }

    public void setDisableRotateStatus(boolean disableRotateStatus) {
        this.disableRotateStatus = disableRotateStatus;
    }

    public void setDisableSlideStatus(boolean disableSlideStatus) {
        this.disableSlideStatus = disableSlideStatus;
    }
}
