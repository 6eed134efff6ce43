/*
 * Wraps a native ad SDK so the base bridge can load, bid on and show a ready-rendered feed ad.
 * toLoadAd builds a NativeAd whose listener stores the returned NativeAdResponse and reports the
 * load result. The bid methods send win or loss notices through that NativeAd. toShowAd has the
 * SDK render the response into a padded FrameLayout it creates, and the event listener passes that
 * container to the base callbacks. toShowAd must run only after onAdLoaded has stored a response,
 * and after destroyAd both SDK objects are gone, so isUsable is false and getEcpm uses the default
 * price.
 */
package com.kc.openset.advertisers.zhangyu;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kc.openset.ad.base.bridge.BaseNativeBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.ScreenUtilBridge;
import com.kc.openset.advertisers.bash.BaseConfig;
import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.Octopus;
import com.octopus.ad.internal.nativead.NativeAdEventListener;

import java.lang.ref.WeakReference;

public class ZhangyuNativeAdapter extends BaseNativeBridge {

    private NativeAd nativeAd;
    private NativeAdResponse nativeAdResponse;
    private WeakReference<ViewGroup> mViewGroup;

    @Override
    public boolean isLoadByActivity() {
        return false;
    }

    @Override
    public String getLogTag() {
        return "ZYNativeAdapter";
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean isLoadFail) {
        // Without an ad object there is nothing to send the loss notice through, so an error log
        // is uploaded and doBidFail is never called.
        if (nativeAd == null) {
            LogUtilsBridge.writeD(getLogTag(), "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mNativeAd="+nativeAd, getErrorTypeOther());
            return;
        }
        int price = winAdData.getPrice();
        // The loss reason is chosen by case: a failed load gives "1006"; otherwise an ad that is
        // still usable gives "1002"; otherwise "1005". For example, isLoadFail=false with an
        // expired ad (isValid false) gives "1005".
        String lossReason;
        if (isLoadFail) {
            lossReason = "1006";
        } else if (isUsable()) {
            lossReason = "1002";
        } else {
            lossReason = "1005";
        }

        // The winner's advertiser name is converted by AdvertiserCodeMapper before it is sent with
        // the winning price.
        String advertiser = AdvertiserCodeMapper.mapAdvertiser(winAdData.getAdvertisers());
        nativeAd.sendLossNotice(price, lossReason, advertiser);

        doBidFail();
        LogUtilsBridge.writeD(getLogTag(), "竞败上报成功 章鱼价格:" + getEcpm() + "  竞胜信息:" + winAdData+" isLoadFail:"+isLoadFail);
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        if (nativeAd != null) {
            // The win notice carries the second price that BaseConfig derives from getPrice(), not
            // the raw eCPM; the log line shows both values.
            int price = BaseConfig.getSecondPrice(getPrice());
            nativeAd.sendWinNotice(price);

            doBidSuccess();
            LogUtilsBridge.writeD(getLogTag(), "竞胜上报成功 章鱼价格:" + getEcpm() + " 上报二价:" + price);
        } else {
            LogUtilsBridge.writeD(getLogTag(), "竞胜上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70016), " mNativeAd="+nativeAd, getErrorTypeOther());
        }
    }

    @Override
    public String getAdFront() {
        return "ZY";
    }

    @Override
    public void toLoadAd() {
        // The timeout is set on the SDK before the request is built, so this load uses the base
        // class's default timeout.
        Octopus.setTimeout(getDefaultLoadTimeout());
        // Each call replaces the ad object, and the new listener will overwrite nativeAdResponse
        // when it answers.
        nativeAd = new NativeAd(getContext(), getPosId(), createAdListener());
        nativeAd.openAdInNativeBrowser(true);
        nativeAd.loadAd();
    }


    @Override
    public String getAdvertisers() {
        return "zhangyu";
    }

    @Override
    public void toShowAd(Activity activity) {
        // Only a weak reference is kept in the field, so after the view leaves the hierarchy the
        // event callbacks below may get null instead of the container.
        FrameLayout viewGroup = new FrameLayout(activity);
        mViewGroup = new WeakReference<>(viewGroup);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int padding = ScreenUtilBridge.dip2px(activity, 15);
        viewGroup.setPadding(padding, padding, padding, padding);

        viewGroup.setLayoutParams(layoutParams);
        //渲染广告
        nativeAdResponse.bindView(viewGroup, createEventListener());
        //执行展示流程
        viewLoadToShow(viewGroup);
    }


    @Override
    public String getParentAdId() {
        // Once an ad object exists, its request id is used; before load or after destroyAd a fixed
        // fallback id is returned.
        if (nativeAd != null ) {
            return nativeAd.getRequestId();
        }
        return "zy_native";
    }

    @Override
    public boolean isUsable() {
        // All three must hold: the ad object exists, the SDK still reports it valid, and a
        // response has been delivered.
        return nativeAd != null && nativeAd.isValid() && nativeAdResponse != null;
    }


    @Override
    public int getEcpm() {
        if (nativeAd != null) {
            return nativeAd.getPrice();
        }
        // With no ad object the price cannot be read, so an error log is uploaded and the base
        // class's default bid price is returned instead.
        requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
        return getAdObjIsNullBidDefaultPrice();
    }

    @Override
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (nativeAdResponse != null) {
            nativeAdResponse.destroy();
            nativeAdResponse = null;
        }
        // Clearing the field makes later event callbacks pass a null container.
        mViewGroup = null;
    }



    private NativeAdListener createAdListener() {
        return new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAdResponse response) {
                // A null response is reported as a load failure with the local code 70020, so the
                // base never treats the load as successful.
                if (response == null) {
                    doAdLoadFailed(String.valueOf(70020), "章鱼信息流广告加载成功，但是返回对象为空。nativeAdResponse=null!");
                    return;
                } else {
                    // The response is stored before doAdLoadSuccess so that isUsable and toShowAd
                    // see it when the base reacts to the success.
                    nativeAdResponse = response;
                }
                doAdLoadSuccess();
            }

            @Override
            public void onAdFailed(int error) {
                doAdLoadFailed(String.valueOf(error), "章鱼信息流广告加载失败!");
            }
        };
    }


    private NativeAdEventListener createEventListener() {
        return new NativeAdEventListener() {
            @Override
            public void onADExposed() {
                // Each event resolves the container at call time, so it may be null after
                // destroyAd or after the view is collected.
                doAdImp(mViewGroup == null ? null : mViewGroup.get());
            }

            @Override
            public void onAdClick() {
                doAdClick(mViewGroup == null ? null : mViewGroup.get());
            }

            @Override
            public void onAdClose() {
                //关闭广告
                doAdClose(mViewGroup == null ? null : mViewGroup.get());
            }

            @Override
            public void onAdRenderFailed(int error) {
                //渲染失败
                doAdRenderFail(mViewGroup == null ? null : mViewGroup.get(), String.valueOf(error), "章鱼信息流广告渲染失败!");
            }
        };
    }
}
