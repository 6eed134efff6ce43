package com.beizi.fusion;

import android.content.Context;

/**
 * Stand-in for the Beizi SDK's native ad loader, not the SDK.
 */
public class NativeUnifiedAd extends BeiziAd {
    private final Context context;
    private final NativeUnifiedAdListener listener;

    public NativeUnifiedAd(Context context, String posId, NativeUnifiedAdListener listener, long timeout, int adCount) {
        super(posId);
        this.context = context;
        this.listener = listener;
    }

    public void loadAd() {
        int error = take();
        if (error != 0) {
            listener.onAdFailed(error);
            return;
        }
        listener.onAdLoaded(new NativeUnifiedAdResponse(context, ad, listener));
    }
}
