/*
 * Adapts a single splash-screen ad from the KsAdSDK to the BaseSplashBridge lifecycle. toLoadAd
 * builds a KsScene from the position id and the sensor settings and requests one ad. The load
 * callback stores the returned ad in mKsSplashScreenAd, and getEcpm, isUsable, toShowAd and both
 * bid reports all read that shared field. toShowAd asks the stored ad for its view, routes its
 * play events to the base class and adds the view to a container. The container is held only
 * weakly so that destroyAd can empty it. Bid outcomes go back to the SDK: a win sets the price and
 * second price, and a loss reports a reason type chosen from the ad's state.
 */
package com.kc.openset.advertisers.ks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kc.openset.ad.base.bridge.BaseSplashBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.GlobalConfigBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.advertisers.bash.BaseConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.SplashAdExtraData;

import java.lang.ref.WeakReference;

public class KSSplashAdapter extends BaseSplashBridge {
    private static final String TAG = "KSSplashAdapter";
    private static final String ADVERTISERS = "kuaishou";
    private static final String FRONT = "KS";
    /**
     * Written only by the load callback and cleared by destroyAd. Null means no ad is loaded,
     * which getEcpm and both bid methods check before touching the SDK.
     */
    private KsSplashScreenAd mKsSplashScreenAd;
    /**
     * Weak so the adapter does not keep the host's container alive. destroyAd uses it to empty
     * that container.
     */
    private WeakReference<ViewGroup> mContainerWeakReference = null;

    /**
     * The result arrives asynchronously through the listener, which turns each SDK outcome into
     * exactly one base-class load success or load failure.
     */
    private void loadAndSetAdLoadListener(KsScene scene) {
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int code, String msg) {
                doAdLoadFailed(String.valueOf(code), msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                LogUtilsBridge.writeD(TAG, String.format("onRequestResult number=%s", adNumber));
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                if (null != splashScreenAd) {
                    mKsSplashScreenAd = splashScreenAd;
                    // The ad is stored before the filter check. A filtered ad therefore still
                    // reaches getEcpm and bidFail, where isFilter selects loss type 0.
                    if (isFilter()) {
                        doAdLoadFailed(String.valueOf(70063), "广告已过滤");
                    } else {
                        doAdLoadSuccess();
                        LogUtilsBridge.writeD(TAG, "快手广告信息=" + splashScreenAd.getMediaExtraInfo());
                    }
                } else {
                    doAdLoadFailed(String.valueOf(70020), "快手开屏广告加载成功，但是返回的广告对象是null");
                }
            }
        });
    }

    /**
     * Builds the ad's view with getContext() and maps SDK events onto base-class events: show
     * start to impression, show end to close, skip to skip, show error to show failure. The
     * download-tips dialog events are only logged.
     */
    private View getViewAndSetAdPlayEventListener(KsSplashScreenAd splashScreenAd) {
        return splashScreenAd.getView(getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                doAdClick();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                doAdShowFail(String.valueOf(code), msg);
            }

            @Override
            public void onAdShowEnd() {
                doAdClose();
            }

            @Override
            public void onAdShowStart() {
                doAdImp();
            }

            @Override
            public void onSkippedAd() {
                doAdSkip();
            }

            @Override
            public void onDownloadTipsDialogShow() {
                LogUtilsBridge.writeD(TAG, "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                LogUtilsBridge.writeD(TAG, "onDownloadTipsDialogDismiss");
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                LogUtilsBridge.writeD(TAG, "onDownloadTipsDialogCancel");
            }
        });
    }

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public String getParentAdId() {
        return "ks_splash";
    }

    @Override
    public int getEcpm() {
        // With no ad, the error is uploaded and the base class's default bid price is returned in
        // place of an SDK price.
        if (null != mKsSplashScreenAd) {
            return mKsSplashScreenAd.getECPM();
        } else {
            requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
            return getAdObjIsNullBidDefaultPrice();
        }
    }

    @Override
    public void toLoadAd() {
        try {
            SplashAdExtraData splashAdExtraData = new SplashAdExtraData();
            // Shake, rotate and slide interactions are all disabled whenever the global config
            // forbids sensor use.
            splashAdExtraData.setDisableShakeStatus(!GlobalConfigBridge.canUseSensor());
            splashAdExtraData.setDisableRotateStatus(!GlobalConfigBridge.canUseSensor());
            splashAdExtraData.setDisableSlideStatus(!GlobalConfigBridge.canUseSensor());
            // A non-numeric position id makes Long.parseLong throw. The catch then reports load
            // failure 70015 and no request is sent.
            loadAndSetAdLoadListener(new KsScene.Builder(Long.parseLong(getPosId())).screenOrientation(1).setSplashExtraData(splashAdExtraData).adNum(1).build());
        } catch (Exception e) {
            doAdLoadFailed(String.valueOf(70015), e);
        }
    }

    @Override
    public void toShowAd(Activity activity, ViewGroup container) {
        // Stored before the null checks, so destroyAd can still clear the container even when
        // showing fails.
        mContainerWeakReference = new WeakReference<>(container);
        View view = getViewAndSetAdPlayEventListener(mKsSplashScreenAd);
        // The view is sized to fill the container. If either the view or the container is null, a
        // show failure is reported and nothing is added.
        if (view != null && container != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
        } else {
            doAdShowFail(String.valueOf(70026), "view=" + view + ", container=" + container);
        }
    }

    @Override
    public boolean isUsable() {
        // True only when an ad was loaded and the SDK still reports it enabled. bidFail uses this
        // to choose the loss type.
        return null != mKsSplashScreenAd && mKsSplashScreenAd.isAdEnable();
    }

    @Override
    public Object getAdObj() {
        return mKsSplashScreenAd;
    }

    @Override
    public boolean isLoadByActivity() {
        return false;
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean isLoadFail) {
        // Nothing is reported to the SDK when the loss comes from a failed load.
        if (isLoadFail) {
            return;
        }
        if (null == mKsSplashScreenAd) {
            LogUtilsBridge.writeD(TAG, "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mKsSplashScreenAd=" + mKsSplashScreenAd, getErrorTypeOther());
            return;
        }
        AdExposureFailedReason bidFailedReason = KSInitAdapter.getBiddingFailReason(winAdData);
        // loss reason code reported to the SDK, chosen by the ad's current state
        int type;
        // The loss type follows from the ad's state. A usable and filtered ad gives 0, a usable
        // unfiltered ad gives 2, and a loaded ad the SDK reports disabled gives 3.
        if (isUsable()) {
            if (isFilter()) {
                type = 0;
            } else {
                type = 2;
            }
        } else {
            type = 3;
        }
        mKsSplashScreenAd.reportAdExposureFailed(type, bidFailedReason);
        doBidFail(KSInitAdapter.getBidFailExtraInfo(bidFailedReason, type));
        LogUtilsBridge.writeD(TAG, "竞败上报成功 快手价格:" + getEcpm() + "  竞胜信息:" + winAdData + " isLoadFail:" + isLoadFail);
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        if (null != mKsSplashScreenAd) {
            // The second price is derived by BaseConfig from getPrice(). The same pair goes to the
            // SDK's setBidEcpm and into the win extra info.
            int secondPrice = BaseConfig.getSecondPrice(getPrice());
            mKsSplashScreenAd.setBidEcpm(getPrice(), secondPrice);
            doBidSuccess(KSInitAdapter.getBidSuccessExtraInfo(getPrice(), secondPrice));
            LogUtilsBridge.writeD(TAG, "竞胜上报成功 快手价格:" + getEcpm() + " 上报二价:" + secondPrice);
        } else {
            LogUtilsBridge.writeD(TAG, "竞胜上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mKsSplashScreenAd=" + mKsSplashScreenAd, getErrorTypeOther());
        }

    }

    @Override
    public void destroyAd() {
        // After this, isUsable is false, and bid reports upload an error instead of calling the
        // SDK.
        mKsSplashScreenAd = null;
        // The container may never have been set or may already be collected, hence both null
        // checks. All of its children are removed, not just the ad view.
        if (mContainerWeakReference != null) {
            ViewGroup viewGroup = mContainerWeakReference.get();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
        mContainerWeakReference = null;
    }
}
