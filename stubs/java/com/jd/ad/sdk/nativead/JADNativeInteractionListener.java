package com.jd.ad.sdk.nativead;

import android.view.View;

/**
 * Stand-in for the JD ad SDK's interaction listener, not the SDK.
 */
public interface JADNativeInteractionListener {
    void onExposure();

    void onClick(View view);

    void onClose(View view);
}
