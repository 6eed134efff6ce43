package com.jd.ad.sdk.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ServedAds;
import stub.StubViews;

/**
 * Stand-in for the JD ad SDK's native ad, not the SDK: a load answers from stub.ServedAds for
 * the slot id ("empty" serves an empty material list).
 */
public class JADNative {
    private static final int NO_FILL = 20001;
    private final JADSlot slot;
    private final JADVideoReporter videoReporter = new JADVideoReporter();
    private Map<String, Object> ad;
    private List<JADMaterialData> dataList;

    public JADNative(JADSlot slot) {
        this.slot = slot;
    }

    public void loadAd(JADNativeLoadListener listener) {
        ad = ServedAds.take(slot.getSlotID());
        if (ad == null) {
            listener.onLoadFailure(NO_FILL, "no ad");
        } else if (ServedAds.isError(ad)) {
            listener.onLoadFailure(ServedAds.integer(ad, "errorCode", 0), ServedAds.string(ad, "errorMsg"));
        } else {
            dataList = new ArrayList<>();
            if (!ServedAds.bool(ad, "empty")) {
                dataList.add(new JADMaterialData(ad));
            }
            listener.onLoadSuccess();
        }
    }

    public List<JADMaterialData> getDataList() {
        return dataList;
    }

    public JADExtra getJADExtra() {
        return new JADExtra(ad);
    }

    public JADVideoReporter getJADVideoReporter() {
        return videoReporter;
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> closeViews, JADNativeInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(listener::onClick);
        }
        for (View view : closeViews) {
            if (view != null) {
                view.setOnClickListener(listener::onClose);
            }
        }
        StubViews.whenAttached(container, listener::onExposure);
    }

    public void destroy() {
        dataList = null;
    }
}
