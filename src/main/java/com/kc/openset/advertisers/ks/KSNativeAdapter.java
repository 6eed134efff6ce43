/*
 * Adapts the SDK's template feed ad to the bridge base class. toLoadAd builds a scene that asks
 * for one ad at the numeric position id and loads it. The first ad returned is stored in mKsFeedAd
 * and reported as a success, unless the filter rejects it. toShowAd must follow a successful load:
 * it gets the feed view, holds it weakly, renders it, and routes click, impression and dislike
 * events to the bridge's reports. Bid wins and losses are reported back to the stored ad, and
 * destroyAd drops both references.
 */
package com.kc.openset.advertisers.ks;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.kc.openset.ad.base.bridge.BaseNativeBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.advertisers.bash.BaseConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.lang.ref.WeakReference;
import java.util.List;

public class KSNativeAdapter extends BaseNativeBridge {
    /**
     * The view is held weakly so the adapter does not keep it alive; once it is cleared or
     * collected, callbacks pass null to the bridge.
     */
    private WeakReference<View> mWeakReferenceNative;

    private static final String ADVERTISERS_NAME = "kuaishou";
    private static final String TAG = "KSNativeAdapter";
    private static final String POS_NAME = "ks_native";
    private static final String FRONT = "KS";
    private KsFeedAd mKsFeedAd;

    @Override
    public String getAdvertisers() {
        return ADVERTISERS_NAME;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getParentAdId() {
        return POS_NAME;
    }

    @Override
    public boolean isLoadByActivity() {
        return false;
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public boolean isUsable() {
        // elapsedRealtime is immune to wall-clock changes. For example, an ad cached at 10,000 ms
        // with a 60,000 ms window is unusable at 75,000 ms, since 65,000 is not below 60,000.
        return mKsFeedAd != null && SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime();
    }

    @Override
    public void toLoadAd() {
        try {
            // Long.parseLong throws for an empty or non-numeric id. The catch below turns that, or
            // any other exception, into a load failure.
            KsScene scene = new KsScene.Builder(Long.parseLong(getPosId())).adNum(1).build();
            loadAndSetAdLoadListener(scene);
        } catch (Exception e) {
            doAdLoadFailed(String.valueOf(70015), e);
        }
    }

    @Override
    public void toShowAd(Activity activity) {
        // Requires a loaded ad in mKsFeedAd. The render listener is set before the interaction
        // listener.
        View adView = mKsFeedAd.getFeedView(activity);
        mWeakReferenceNative = new WeakReference<>(adView);
        setAdRenderListener(mKsFeedAd);
        setAdPlayEventListener(mKsFeedAd);
    }

    @Override
    public void bidFail(WinAdData winData, boolean isLoadFail) {
        // When isLoadFail is true, the loss is not reported to the ad.
        if (isLoadFail) {
            return;
        }
        // With no ad object there is nothing to report to, so only an error log is uploaded and
        // doBidFail is not called.
        if (mKsFeedAd == null) {
            LogUtilsBridge.writeD(TAG, "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mKsFeedAd=" + mKsFeedAd, getErrorTypeOther());
        } else {
            AdExposureFailedReason exposureReason = KSInitAdapter.getBiddingFailReason(winData);
            int reason;
            // mKsFeedAd is already non-null here, so isUsable being false means the cache window
            // has passed.
            if (isUsable()) {
                if (isFilter()) {
                    reason = 0;
                } else {
                    reason = 2;
                }
            } else {
                // 广告缓存已过期
                reason = 3;
            }
            // The same reason pair goes to the ad and, via KSInitAdapter's extra info, to the
            // bridge's bid-fail record.
            mKsFeedAd.reportAdExposureFailed(reason, exposureReason);
            doBidFail(KSInitAdapter.getBidFailExtraInfo(exposureReason, reason));
            LogUtilsBridge.writeD(TAG, "竞败上报成功 快手价格:" + getEcpm() + "  竞胜信息:" + winData + " isLoadFail:" + isLoadFail);
        }
    }

    @Override
    public void bidSuccess(LossAdData lossData) {
        if (mKsFeedAd != null) {
            // The second price is derived by BaseConfig from this ad's own price, and both are
            // passed to setBidEcpm.
            int lossEcpm = BaseConfig.getSecondPrice(getPrice());
            mKsFeedAd.setBidEcpm(getPrice(), lossEcpm);
            doBidSuccess(KSInitAdapter.getBidSuccessExtraInfo(getPrice(), lossEcpm));
            LogUtilsBridge.writeD(TAG, "竞胜上报成功" + " 快手价格:" + getEcpm() + " 上报二价:" + lossEcpm);
        } else {
            LogUtilsBridge.writeD(TAG, "竞胜上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mKsFeedAd=" + mKsFeedAd, getErrorTypeOther());
        }
    }

    @Override
    public void destroyAd() {
        // After this, isUsable is false, getEcpm uploads an error and returns the default price,
        // and both bid reports take their null-ad branches.
        mKsFeedAd = null;
        mWeakReferenceNative = null;
    }

    @Override
    public Object getAdObj() {
        return mKsFeedAd;
    }

    @Override
    public int getEcpm() {
        if (mKsFeedAd != null) {
            return mKsFeedAd.getECPM();
        }
        requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
        return getAdObjIsNullBidDefaultPrice();
    }

    private void loadAndSetAdLoadListener(KsScene scene) {
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int code, String msg) {
                doAdLoadFailed(String.valueOf(code), msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                // A null or empty list counts as a load failure; otherwise only the first ad is
                // kept.
                if (list == null || list.isEmpty()) {
                    doAdLoadFailed(String.valueOf(70020), "快手信息流广告加载成功，但是返回对象为空。list=" + list);
                    return;
                } else {
                    mKsFeedAd = list.get(0);
                }
                // A filtered ad stays stored in mKsFeedAd but is reported as a load failure.
                if (isFilter()) {
                    doAdLoadFailed(String.valueOf(70063), "广告已过滤");
                } else {
                    doAdLoadSuccess();
                }
            }
        });
    }

    private void setAdPlayEventListener(KsFeedAd ksFeedAd) {
        ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Each event passes the weakly held view, or null after destroyAd or garbage
                // collection.
                doAdClick(mWeakReferenceNative == null ? null : mWeakReferenceNative.get());
            }

            @Override
            public void onAdShow() {
                doAdImp(mWeakReferenceNative == null ? null : mWeakReferenceNative.get());
            }

            @Override
            public void onDislikeClicked() {
                doAdClose(mWeakReferenceNative == null ? null : mWeakReferenceNative.get());
            }

            @Override
            public void onDownloadTipsDialogShow() {
                LogUtilsBridge.writeD(getLogTag(), "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                LogUtilsBridge.writeD(getLogTag(), "onDownloadTipsDialogDismiss");
            }
        });
    }

    private void setAdRenderListener(KsFeedAd ksFeedAd) {
        ksFeedAd.render(new KsFeedAd.AdRenderListener() {
            @Override
            public void onAdRenderSuccess(View view) {
                // Success passes the view the SDK supplies; failure passes the view held since
                // toShowAd.
                doAdRenderSuccess(view);
            }

            @Override
            public void onAdRenderFailed(int code, String msg) {
                doAdRenderFail(mWeakReferenceNative == null ? null : mWeakReferenceNative.get(), String.valueOf(code), msg);
            }

        });
    }

}
