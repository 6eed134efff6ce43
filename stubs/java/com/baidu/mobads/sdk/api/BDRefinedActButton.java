package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the Baidu ad SDK's action button, not the SDK: a plain button showing the ad's
 * button text.
 */
public class BDRefinedActButton extends Button {
    public BDRefinedActButton(Context context) {
        super(context);
    }

    public BDRefinedActButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdData(NativeResponse nativeResponse) {
        setText(nativeResponse.getActButtonString());
    }
}
