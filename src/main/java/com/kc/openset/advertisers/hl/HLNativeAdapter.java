/*
 * Wraps the hailiang ad SDK as a native feed ad bridge. toLoadAd submits a request, and its
 * listener stores the returned ad object in mAdModel and reports load success or failure to the
 * base bridge. toShowAd must follow a successful load: it builds a padded full-width FrameLayout,
 * registers close and event listeners on mAdModel, binds the container and hands it to
 * viewLoadToShow. bidSuccess and bidFail report win and loss prices to the SDK and the base
 * bridge. destroyAd detaches the listeners, destroys the SDK object and clears the shared state.
 */
package com.kc.openset.advertisers.hl;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.kc.openset.ad.base.bridge.BaseNativeBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.ScreenUtilBridge;
import com.kc.openset.advertisers.bash.BaseConfig;

import java.lang.ref.WeakReference;

/**
 * @Description: 海量信息流适配器
 */
public class HLNativeAdapter extends BaseNativeBridge {
    private static final String TAG = "HLNativeAdapter";
    private static final String ADVERTISERS = "hailiang";
    private static final String FRONT = "HL";
    /**
     * Set only by the load listener on a non-null result and cleared by destroyAd; show and
     * win/loss reporting all read it, so they depend on a load having succeeded first.
     */
    private IMultiAdObject mAdModel;
    /**
     * Held weakly so the container can be collected with the Activity; the callbacks pass null
     * once this field has been cleared.
     */
    private WeakReference<FrameLayout> mWeakReferenceFl;

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public Object getAdObj() {
        return mAdModel;
    }

    @Override
    public int getEcpm() {
        // With no loaded ad, an error code is logged and the base default bidding price is
        // returned instead of an SDK price.
        if (mAdModel == null) {
            requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
            return getAdObjIsNullBidDefaultPrice();
        }
        return mAdModel.getECPM();
    }

    @Override
    public String getParentAdId() {
        // Fallback identifier used before a load succeeds or after destroyAd.
        if (mAdModel == null) {
            return "hl_native";
        }
        return mAdModel.getRequestId();
    }

    @Override
    public boolean isUsable() {
        // Measured on the monotonic elapsed clock; e.g. with a cache start of 10,000 ms and a
        // default cache time of 60,000 ms, the ad stops being usable once elapsed time reaches
        // 70,000 ms.
        return mAdModel != null && SystemClock.elapsedRealtime() - getStartCacheTime() <
                getDefaultCacheTime();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void toLoadAd() {
        // The result arrives asynchronously through getLoadListener, which is what sets mAdModel.
        AiClkAdManager.getInstance().createAdRequest()
                .invokeADV(new AdRequestParam.Builder()
                        .adslotID(getPosId())//广告位的id
                        .adType(3)// 广告样式，3=信息流（native）
                        .adLoadListener(getLoadListener())
                        .build());

    }

    /**
     * 展示广告
     *
     * @param activity 上下文
     */
    @Override
    public void toShowAd(Activity activity) {
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        // Converts 15 dp to pixels for this activity's density and applies it on all four sides.
        int padding = ScreenUtilBridge.dip2px(activity, 15);
        frameLayout.setPadding(padding, padding, padding, padding);
        // Assigned before the listeners are registered because their callbacks read it.
        mWeakReferenceFl = new WeakReference<>(frameLayout);
        createAdStatusListener();
        bindView();
        viewLoadToShow(frameLayout);
    }

    @Override
    public void bidFail(WinAdData adData, boolean isLoadFail) {
        if(isLoadFail){
            //加载失败时不上报竞败
            return;
        }
        if (mAdModel == null) {
            LogUtilsBridge.writeD(TAG, "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mAdModel=" + mAdModel,
                    getErrorTypeOther());
            return;
        }
        int winEcpm = adData.getPrice();
        String reason;
        // The reason code sent with the loss depends on whether the cached ad is still inside its
        // cache window.
        if (isUsable()) {
            reason = "101";
        } else {
            reason = "1001";
        }
        // Maps the winning advertiser to the bidder identifier the SDK expects; the same price,
        // reason and bidder are also forwarded to the base bridge.
        String winBidder = HLADNID.getWinBidder(adData.getAdvertisers());
        mAdModel.lossNotice(winEcpm,
                reason,
                winBidder
        );
        doBidFail(HLInItAdapter.getBidFailExtraInfo(winEcpm,reason,winBidder));
        LogUtilsBridge.writeD(TAG, "竞败上报成功 海量价格:" + getEcpm() + "  竞胜信息:" + adData + " isLoadFail:" + isLoadFail);
    }

    @Override
    public void bidSuccess(LossAdData adData) {
        if (mAdModel == null) {
            LogUtilsBridge.writeD(TAG, "竞胜上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70016), " mAdModel=" + mAdModel,
                    getErrorTypeOther());
            return;
        }
        // The SDK is told the second price that BaseConfig derives from getPrice(), not the raw
        // eCPM, and the base bridge gets the same value.
        int price = BaseConfig.getSecondPrice(getPrice());
        mAdModel.winNotice(price);
        doBidSuccess(HLInItAdapter.getBidSuccessExtraInfo(price));
        LogUtilsBridge.writeD(TAG, "竞胜上报成功 海量价格:" + getEcpm() + " 上报二价:" + price);
    }

    /**
     * 绑定广告事件
     */
    private void bindView() {
        // SDK failure, click and exposure events are mapped to the base show-fail, click and
        // impression reports for the container built in toShowAd.
        mAdModel.bindView(mWeakReferenceFl.get(), new IMultiAdObject.ADEventListener() {

            @Override
            public void onAdFailed(String code) {
                doAdShowFail(code, "海量信息流广告曝光失败");
            }

            @Override
            public void onAdClick() {
                doAdClick(mWeakReferenceFl == null ? null : mWeakReferenceFl.get());
            }

            /**
             * 广告曝光
             */
            @Override
            public void onADExposed() {
                doAdImp(mWeakReferenceFl == null ? null : mWeakReferenceFl.get());
            }
        });
    }


    /**
     * 广告关闭
     */
    private void createAdStatusListener() {
        // Only state 2 is acted on; every other state is ignored.
        mAdModel.setADStateListener((state, bundle) -> {
            // 2 = 广告关闭
            if (state == 2) {
                doAdClose(mWeakReferenceFl == null ? null : mWeakReferenceFl.get());
            }
        });
    }

    /**
     * 加载回调
     */
    private AdRequestParam.ADLoadListener getLoadListener() {
        return new AdRequestParam.ADLoadListener() {

            @Override
            public void onADLoaded(IMultiAdObject adModel) {

                // A success callback with a null object counts as a load failure, so mAdModel
                // keeps its previous value.
                if (adModel == null) {
                    doAdLoadFailed(String.valueOf(70020), "海量信息流广告加载成功，但是返回对象为空。adModel=null");
                } else {
                    mAdModel = adModel;
                    doAdLoadSuccess();
                }
            }

            @Override
            public void onAdFailed(String code) {
                doAdLoadFailed(code, "海量信息流广告加载失败");
            }
        };
    }

    @Override
    public void destroyAd() {
        // Unbinding the view and listener before destroy keeps later SDK callbacks from reaching
        // this adapter, and nulling mAdModel sends later price and bid calls down their null
        // branches.
        if (mAdModel != null) {
            mAdModel.bindView(null, null);
            mAdModel.setADStateListener(null);
            mAdModel.destroy();
            mAdModel = null;
        }
        mWeakReferenceFl = null;
    }
}
