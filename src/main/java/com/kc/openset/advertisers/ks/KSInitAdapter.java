/*
 * Starts the Kuaishou SDK in two steps and records each step's result as an InitStatus. It also
 * builds the objects and texts used in Kuaishou bid reports. The status runs INITING, then
 * NOT_START or INIT after init, then INIT_SUCCESS or START_FAIL after start. start should
 * therefore follow a successful init.
 */
package com.kc.openset.advertisers.ks;

import android.content.Context;

import com.kc.openset.ad.base.bridge.BaseInitBridge;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.constant.InitStatus;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.LinkedHashMap;

/**
 * Inits the Kuaishou SDK: init leaves it waiting for start, and start makes it ready to load.
 */
public class KSInitAdapter extends BaseInitBridge {
    private static final String TAG = "KSInitAdapter";
    private static final String ADVERTISERS = "kuaishou";
    /**
     * adn type of a winner from another network
     */
    private static final int ADN_TYPE_OTHER = 2;

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public void init(Context context, String appId) {
        // Marks init as running before the blocking SDK call, so the status never looks untouched
        // while init is under way.
        setInitStatus(InitStatus.INITING);
        boolean success = KsAdSDK.init(context, appId);
        LogUtilsBridge.writeD(TAG, "init appId=" + appId + " success=" + success);
        // A failed init goes back to INIT, which means init is to be called again. Success waits
        // in NOT_START for start.
        setInitStatus(success ? InitStatus.NOT_START : InitStatus.INIT);
    }

    @Override
    public void start(Context context, String appId) {
        // Ignores context and appId. The SDK keeps what init gave it.
        boolean success = KsAdSDK.start();
        LogUtilsBridge.writeD(TAG, "start success=" + success);
        setInitStatus(success ? InitStatus.INIT_SUCCESS : InitStatus.START_FAIL);
    }

    public static AdExposureFailedReason getBiddingFailReason(WinAdData winAdData) {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        if (winAdData != null) {
            // The winner's price and network name are copied over, and the network type is always
            // ADN_TYPE_OTHER. With null input, an empty reason object is returned.
            reason.setWinEcpm(winAdData.getPrice()).setAdnName(winAdData.getAdvertisers()).setAdnType(ADN_TYPE_OTHER);
        }
        return reason;
    }

    /**
     * LinkedHashMap keeps insertion order, so the text reads "{reason=<type>,
     * winInfo=<reason.toString()>}".
     */
    public static String getBidFailExtraInfo(AdExposureFailedReason reason, int type) {
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("reason", type);
        info.put("winInfo", reason);
        return info.toString();
    }

    /**
     * For example, price 100 with secondPrice 99 gives "{ecpm=100, secondPrice=99}".
     */
    public static String getBidSuccessExtraInfo(int price, int secondPrice) {
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("ecpm", price);
        info.put("secondPrice", secondPrice);
        return info.toString();
    }
}
