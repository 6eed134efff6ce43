package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Baidu ad SDK's video view, not the SDK: a plain view naming the video url.
 */
public class XNativeView extends FrameLayout {
    private NativeResponse nativeItem;
    private boolean videoMute;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse nativeItem) {
        this.nativeItem = nativeItem;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    public void render() {
        TextView textView = new TextView(getContext());
        textView.setText(nativeItem.getVideoUrl() + (videoMute ? " (muted)" : ""));
        addView(textView);
    }
}
