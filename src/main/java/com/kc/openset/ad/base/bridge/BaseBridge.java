/*
 * Base of every ad format adapter. It holds the link to a BridgeInterface that supplies the ad
 * item and the activity, and passes every ad event on to it after its own bookkeeping. A caller
 * binds the interface first and then calls loadAd, which checks the network's init state in
 * InitConfigStore and calls the subclass's toLoadAd only once init has succeeded. The subclass
 * reports back through the do* methods. doAdLoadSuccess records the time, a success flag and the
 * price from getEcpm, and load and show failures are first uploaded as error logs through
 * LogUploader. Every forward is skipped silently when no interface is bound.
 */
package com.kc.openset.ad.base.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.kc.openset.ad.AdItem;
import com.kc.openset.bean.InitConfigBean;
import com.kc.openset.bean.OSETLogUploadBean;
import com.kc.openset.config.InitConfigStore;
import com.kc.openset.config.SdkConfig;
import com.kc.openset.constant.InitStatus;
import com.kc.openset.constant.LogUploadType;
import com.kc.openset.util.ContextUtils;
import com.kc.openset.util.LogUtils;
import com.kc.openset.util.TrackUtils;
import com.od.log.LogUploader;

/**
 * Common parent of the ad format bridges. An adapter loads and shows one ad of its network; this
 * class checks init before the load, records the load and its price, uploads errors and passes
 * every event on to the bound {@link BridgeInterface}.
 */
public abstract class BaseBridge {
    /**
     * The cache time is 30 × 60 × 1000 = 1,800,000, which is thirty minutes when read as
     * milliseconds, the unit of SystemClock.elapsedRealtime that startCacheTime uses.
     */
    private static final int DEFAULT_LOAD_TIMEOUT = 5000;
    private static final long DEFAULT_CACHE_TIME = 30 * 60 * 1000L;
    /**
     * These are fixed bid prices that subclasses read through the getters below; this class does
     * not use them itself.
     */
    private static final int AD_OBJ_IS_NULL_BID_DEFAULT_PRICE = 0;
    private static final int EXCEPTION_BID_DEFAULT_PRICE = 1;
    /**
     * Error types written into each uploaded error log. Only ERROR_TYPE_OTHER changes what is
     * uploaded, because it drops the price fields.
     */
    private static final String ERROR_TYPE_LOAD = "load";
    private static final String ERROR_TYPE_SHOW = "show";
    private static final String ERROR_TYPE_OTHER = "other";

    /**
     * Set by bindBridgeInterface and never cleared here. Until it is set, events are only logged
     * or uploaded and go nowhere else.
     */
    private BridgeInterface bridgeInterface;
    /**
     * startCacheTime is set in loadAd and again in doAdLoadSuccess, so after a success it marks
     * when the ad arrived. loadSuccess and price are never reset here, so they carry over into a
     * later load on the same bridge.
     */
    private long startCacheTime;
    private boolean loadSuccess;
    private int price;

    public abstract String getAdvertisers();

    public abstract String getAdFront();

    public abstract String getLogTag();

    public abstract String getParentAdId();

    public abstract void toLoadAd();

    public abstract boolean isUsable();

    public abstract int getEcpm();

    public abstract void bidSuccess(LossAdData lossAdData);

    public abstract void bidFail(WinAdData winAdData, boolean isTimeOut);

    public abstract void destroyAd();

    /**
     * This must come before loadAd, since getContext, getPosId and every event read the interface.
     * Passing null throws NullPointerException, because getActivity is called on it. Binding again
     * registers another lifecycle callback for the new activity, and the old callback stays until
     * its own activity is destroyed.
     */
    public void bindBridgeInterface(BridgeInterface bridgeInterface) {
        this.bridgeInterface = bridgeInterface;
        Activity activity = bridgeInterface.getActivity();
        if (activity != null) {
            followActivityLifecycle(activity);
        }
    }

    /**
     * Loads the ad; a network that must be initialised first is started if it waits for its
     * start, and fails with 70015 until its init succeeded. The cache time counts from here.
     */
    public void loadAd() {
        // The time is stamped before the init check, so even a load that fails at once has a start
        // time.
        startCacheTime = SystemClock.elapsedRealtime();
        // Example: a status of NOT_START or START_FAIL triggers start, but if the status read
        // right after start is not INIT_SUCCESS, this load still fails with 70015. A status of
        // INIT, set by BaseInitBridge when no app id was configured, neither restarts the SDK nor
        // passes the check.
        if (isInitBeforeLoad()) {
            InitConfigBean initConfigBean = InitConfigStore.getInitConfig(getAdvertisers());
            if (initConfigBean != null && (initConfigBean.getInitStatus() == InitStatus.NOT_START
                    || initConfigBean.getInitStatus() == InitStatus.START_FAIL)) {
                initConfigBean.getInitializer().start(initConfigBean.getContext(), initConfigBean.getAppId());
            }
            if (initConfigBean == null || initConfigBean.getInitStatus() != InitStatus.INIT_SUCCESS) {
                // The message names the network and the init status that was seen, or null when no
                // config exists for the network.
                doAdLoadFailed(String.valueOf(70015), getAdvertisers() + "这个上游没有初始化成功，initConfig=" + (initConfigBean == null ? null : initConfigBean.getInitStatus()));
                return;
            }
        }
        toLoadAd();
    }

    /**
     * Subclasses whose network needs no init return false, which skips the check and goes straight
     * to toLoadAd.
     */
    public boolean isInitBeforeLoad() {
        return true;
    }

    public boolean isLoadByActivity() {
        return true;
    }

    public Object getAdObj() {
        return null;
    }

    public String getRawEcpm() {
        return null;
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdUserName() {
        return "";
    }

    public void onShowActivityResumed() {
    }

    public void onShowActivityPaused() {
    }

    public Activity getActivity() {
        return bridgeInterface == null ? null : bridgeInterface.getActivity();
    }

    /**
     * With the default isLoadByActivity of true, the context is the bound activity. It is null
     * before binding or when the interface has no activity. Adapters that return false get the
     * application-wide context from ContextUtils instead.
     */
    public Context getContext() {
        return isLoadByActivity() ? getActivity() : ContextUtils.getContext();
    }

    private AdItem getAdItem() {
        return bridgeInterface == null ? null : bridgeInterface.getAdItem();
    }

    public String getPosId() {
        AdItem adItem = getAdItem();
        return adItem == null ? null : adItem.getPosId();
    }

    public String getMediaUid() {
        return SdkConfig.getUserId();
    }

    /**
     * The price recorded when the load succeeded.
     */
    public int getPrice() {
        // This is 0 until a load succeeds, and it does not follow later changes to getEcpm.
        return price;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public long getStartCacheTime() {
        return startCacheTime;
    }

    public long getDefaultCacheTime() {
        return DEFAULT_CACHE_TIME;
    }

    protected int getDefaultLoadTimeout() {
        return DEFAULT_LOAD_TIMEOUT;
    }

    public int getAdObjIsNullBidDefaultPrice() {
        return AD_OBJ_IS_NULL_BID_DEFAULT_PRICE;
    }

    public int getExceptionBidDefaultPrice() {
        return EXCEPTION_BID_DEFAULT_PRICE;
    }

    public String getErrorTypeOther() {
        return ERROR_TYPE_OTHER;
    }

    /**
     * Whether the ad's eCPM is below the ad item's floor price.
     */
    public boolean isFilter() {
        // This is false when no ad item is bound. Example: a floor price of 100 with getEcpm of 80
        // gives true, while an eCPM equal to the floor, 100, is not filtered.
        AdItem adItem = getAdItem();
        return adItem != null && getEcpm() < adItem.getFloorPrice();
    }

    public void doAdLoadSuccess() {
        // The cache clock restarts here, so the cache lifetime runs from when the ad arrived, not
        // from when it was requested. The price is set before the forward, so the listener can
        // already read getPrice.
        startCacheTime = SystemClock.elapsedRealtime();
        loadSuccess = true;
        price = getEcpm();
        LogUtils.writeD(getLogTag(), "load success price=" + price);
        if (bridgeInterface != null) {
            bridgeInterface.doAdLoadSuccess();
        }
    }

    public void doAdLoadFailed(String code) {
        doAdLoadFailed(code, "");
    }

    /**
     * The message is the exception's trace string from TrackUtils.
     */
    public void doAdLoadFailed(String code, Exception e) {
        doAdLoadFailed(code, TrackUtils.getTrackStr(e));
    }

    public void doAdLoadFailed(String code, String message) {
        // The upload comes before the forward, so the error code and message are already stored on
        // the ad item when the listener hears of the failure.
        requestErrorLogUpLoad(code, message, ERROR_TYPE_LOAD);
        if (bridgeInterface != null) {
            bridgeInterface.doAdLoadFailed(code, message);
        }
    }

    public void doAdShowFail(String code, String message) {
        requestErrorLogUpLoad(code, message, ERROR_TYPE_SHOW);
        if (bridgeInterface != null) {
            bridgeInterface.doAdShowFail(code, message);
        }
    }

    /**
     * The view is ignored, and a render failure counts as a show failure. Render success,
     * viewLoadToShow and bannerLoadToShow all lead to doAdShow in the same way.
     */
    public void doAdRenderFail(View view, String code, String message) {
        doAdShowFail(code, message);
    }

    public void doAdRenderSuccess(View view) {
        doAdShow(view);
    }

    public void viewLoadToShow(View view) {
        doAdShow(view);
    }

    public void bannerLoadToShow(View view) {
        doAdShow(view);
    }

    private void doAdShow(View view) {
        if (bridgeInterface != null) {
            bridgeInterface.doAdShow(view);
        }
    }

    public void doAdImp() {
        // The no-argument forms of the events pass a null view on to the interface.
        doAdImp(null);
    }

    public void doAdImp(View view) {
        if (bridgeInterface != null) {
            bridgeInterface.doAdImp(view);
        }
    }

    public void doAdClick() {
        doAdClick(null);
    }

    public void doAdClick(View view) {
        if (bridgeInterface != null) {
            bridgeInterface.doAdClick(view);
        }
    }

    public void doAdClose() {
        doAdClose(null);
    }

    public void doAdClose(View view) {
        if (bridgeInterface != null) {
            bridgeInterface.doAdClose(view);
        }
    }

    public void doAdVideoStart() {
        if (bridgeInterface != null) {
            bridgeInterface.doAdVideoStart();
        }
    }

    public void doAdVideoEnd() {
        if (bridgeInterface != null) {
            bridgeInterface.doAdVideoEnd();
        }
    }

    public void doAdReward() {
        if (bridgeInterface != null) {
            bridgeInterface.doAdReward();
        }
    }

    public void doAdSkip() {
        if (bridgeInterface != null) {
            bridgeInterface.doAdSkip();
        }
    }

    public void doBidSuccess() {
        doBidSuccess("");
    }

    public void doBidSuccess(String extraInfo) {
        if (bridgeInterface != null) {
            bridgeInterface.doBidSuccess(extraInfo);
        }
    }

    public void doBidFail() {
        doBidFail("");
    }

    public void doBidFail(String extraInfo) {
        if (bridgeInterface != null) {
            bridgeInterface.doBidFail(extraInfo);
        }
    }

    /**
     * This two-argument form files the error as a load error.
     */
    public void requestErrorLogUpLoad(String code, String message) {
        requestErrorLogUpLoad(code, message, ERROR_TYPE_LOAD);
    }

    /**
     * Uploads an error of the given type ("load", "show" or "other") and keeps it on the ad item.
     * Errors of type "other" carry no price.
     */
    public void requestErrorLogUpLoad(String code, String message, String errorType) {
        // Fields from the ad item are copied only when one is bound. The item's error code and
        // message are overwritten on each call, so it keeps only the latest error.
        OSETLogUploadBean bean = new OSETLogUploadBean();
        bean.setUploadType(LogUploadType.ERROR_TRACK);
        bean.setErrorCode(code);
        bean.setErrorType(errorType);
        bean.setErrorMessage(message);
        AdItem adItem = getAdItem();
        if (adItem != null) {
            bean.setPosId(adItem.getPosId());
            bean.setRequestId(adItem.getRequestId());
            bean.setAdId(adItem.getAdId());
            bean.setSourceId(adItem.getSourceId());
            bean.setCodeId(adItem.getCodeId());
            adItem.setErrorCode(code);
            adItem.setErrorMessage(message);
        }
        bean.setAdvertisers(getAdvertisers());
        bean.setUserId(SdkConfig.getUserId());
        bean.setAppKey(SdkConfig.getAppKey());
        // For load and show errors the uploaded price is the recorded one, so a load failure
        // uploads 0 unless an earlier load on this bridge succeeded.
        if (!ERROR_TYPE_OTHER.equals(errorType)) {
            bean.setPrice(String.valueOf(getPrice()));
            try {
                bean.setRawPrice(getRawEcpm());
            } catch (RuntimeException e) {
                // the raw price is what failed to be read, as in a 70035 error
                bean.setRawPrice(null);
            }
        }
        bean.setParentAdId(getParentAdId());
        LogUploader.upload(bean);
    }

    /**
     * Registers on the Application so that the adapter hears the resume and pause of this one
     * activity only. The callback removes itself when that activity is destroyed, which also drops
     * its hold on the activity and on this bridge.
     */
    private void followActivityLifecycle(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    onShowActivityResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    onShowActivityPaused();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
