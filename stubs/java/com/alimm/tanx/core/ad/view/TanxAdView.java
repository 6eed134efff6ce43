package com.alimm.tanx.core.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tanx SDK's ad container view, not the SDK: a plain FrameLayout.
 */
public class TanxAdView extends FrameLayout {
    public TanxAdView(Context context) {
        super(context);
    }
}
