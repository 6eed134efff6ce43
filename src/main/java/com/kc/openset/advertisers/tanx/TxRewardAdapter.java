/*
 * Connects the Tanx reward-video SDK to BaseRewardBridge. toLoadAd builds a slot from the position
 * and media ids, creates a loader and requests a reward ad. onLoaded keeps the first returned ad
 * and reports success. bidSuccess and bidFail write the auction outcome into that ad's bidding
 * info and submit it through the same loader. toShowAd attaches the playback listener and then
 * shows the ad. The loader and ad fields are the shared state: bidding and showing need both, so
 * they only work after a successful load and before destroyAd.
 */
package com.kc.openset.advertisers.tanx;

import android.app.Activity;
import android.os.SystemClock;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.alimm.tanx.ui.TanxSdk;
import com.kc.openset.ad.base.bridge.BaseRewardBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阿里妈妈激励广告对外调用类
 */
public class TxRewardAdapter extends BaseRewardBridge {

    /**
     * These constants are the values returned by getAdvertisers, getAdFront and getLogTag.
     */
    private static final String ADVERTISERS = "tanx";
    private static final String TAG = "TxRewardAdapter";
    private static final String FRONT = "TX";

    /**
     * Created in toLoadAd and needed again for bidding reports. destroyAd destroys it and sets it
     * to null.
     */
    private ITanxAdLoader mITanxAdLoader;
    /**
     * Null until onLoaded delivers a non-empty list. It is the object that is shown, priced and
     * reported in bidding.
     */
    private ITanxRewardExpressAd mITanxRewardExpressAd;

    @Override
    public void bidFail(WinAdData winAdData, boolean isLoadFail) {
        // When the load itself failed, there is no ad to notify, so nothing is reported and
        // doBidFail is not called.
        if (isLoadFail) {
            return;
        }

        // Reached if bidding is reported before a load succeeds or after destroyAd. Error 70017 is
        // logged with both field values, and the base class is not told about the loss.
        if (mITanxRewardExpressAd == null || mITanxAdLoader == null) {
            requestErrorLogUpLoad(String.valueOf(70017), " mITanxRewardExpressAd=" + mITanxRewardExpressAd + ",mITanxAdLoader=" + mITanxAdLoader, getErrorTypeOther());
            return;
        }

        // The ad's own bidding info is changed in place and then written back with
        // setBiddingResult before it is submitted.
        TanxBiddingInfo biddingInfo = mITanxRewardExpressAd.getBiddingInfo();
        biddingInfo.setBidResult(false);
        // The loss records the winner's price from winAdData and this ad's price from getPrice().
        biddingInfo.setWinPrice(winAdData.getPrice());
        biddingInfo.setAdPrice(getPrice());
        mITanxRewardExpressAd.setBiddingResult(biddingInfo);
        
        // The loader takes a list, so the single ad is wrapped. The result map in the callback is
        // only logged.
        List<ITanxRewardExpressAd> adList = new ArrayList<>();
        adList.add(mITanxRewardExpressAd);
        
        LogUtilsBridge.writeD(getLogTag(), "阿里妈妈激励视频广告发起竞败上报");
        mITanxAdLoader.biddingResult(adList, resultMap ->
                LogUtilsBridge.writeD(getLogTag(), "阿里妈妈激励视频广告竞败上报回调")
        );
        // The base class is told after the report is handed to the SDK. Its extra info comes from
        // TXInitAdapter.getBidExtraInfo on the same bidding info.
        doBidFail(TXInitAdapter.getBidExtraInfo(biddingInfo));
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        // This is the win-side counterpart of the null check in bidFail, logged as error 70016.
        if (mITanxRewardExpressAd == null || mITanxAdLoader == null) {
            requestErrorLogUpLoad(String.valueOf(70016), " mITanxRewardExpressAd=" + mITanxRewardExpressAd + ",mITanxAdLoader=" + mITanxAdLoader, getErrorTypeOther());
            return;
        }

        TanxBiddingInfo biddingInfo = mITanxRewardExpressAd.getBiddingInfo();
        biddingInfo.setBidResult(true);
        // On a win, the winning price and the ad price are both getPrice().
        biddingInfo.setWinPrice(getPrice());
        biddingInfo.setAdPrice(getPrice());
        mITanxRewardExpressAd.setBiddingResult(biddingInfo);
        
        List<ITanxRewardExpressAd> adList = new ArrayList<>();
        adList.add(mITanxRewardExpressAd);
        
        LogUtilsBridge.writeD(getLogTag(), "阿里妈妈激励广告发起竞胜上报");
        mITanxAdLoader.biddingResult(adList, resultMap ->
                LogUtilsBridge.writeD(getLogTag(), "阿里妈妈激励广告竞胜上报回调")
        );
        doBidSuccess(TXInitAdapter.getBidExtraInfo(biddingInfo));
    }

    @Override
    public void destroyAd() {
        // Setting both fields to null makes isUsable false and sends later bidding calls into
        // their error branch.
        if (mITanxRewardExpressAd != null) {
            mITanxRewardExpressAd.destroy();
            mITanxRewardExpressAd = null;
        }

        if (mITanxAdLoader != null) {
            mITanxAdLoader.destroy();
            mITanxAdLoader = null;
        }
    }

    /**
     * Reads the SDK bid price as a long and returns it as an int through BigDecimal. Any
     * exception, for example from missing bid info, logs 70035 and returns the exception default
     * price. A null ad logs 70043 and returns its own default.
     */
    @Override
    public int getEcpm() {
        if (mITanxRewardExpressAd != null) {
            long bidPrice = 0;
            try {
                bidPrice = mITanxRewardExpressAd.getBidInfo().getBidPrice();
                return (new BigDecimal(bidPrice)).intValue();
            } catch (Exception e) {
                requestErrorLogUpLoad(String.valueOf(70035), "价格返回异常，原始价格 ecpm=" + bidPrice + " 异常信息=" + e);
                return getExceptionBidDefaultPrice();
            }
        }
        requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
        return getAdObjIsNullBidDefaultPrice();
    }

    /**
     * Uses the SDK request id. If reading it throws, the exception text is appended to
     * "tx_reward". With no ad, it returns plain "tx_reward".
     */
    @Override
    public String getParentAdId() {
        try {
            if (mITanxRewardExpressAd != null) {
               return mITanxRewardExpressAd.getRequestId();
            }
        } catch (Exception e) {
            return "tx_reward" + e;
        }
        return "tx_reward";
    }

    /**
     * Unlike getEcpm, this is not guarded by try and returns null when no ad is loaded.
     */
    @Override
    public String getRawEcpm() {
        if (mITanxRewardExpressAd != null) {
            return String.valueOf(mITanxRewardExpressAd.getBidInfo().getBidPrice());
        }
        return null;
    }
    

    /**
     * The ad is usable only while both objects exist and the time since getStartCacheTime is below
     * getDefaultCacheTime. elapsedRealtime is a monotonic clock, so changes to the wall clock do
     * not affect this. For example, with a start of 5000 and a window of 1000, it is usable up to
     * 5999.
     */
    @Override
    public boolean isUsable() {
        return mITanxAdLoader != null && mITanxRewardExpressAd != null && SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime();
    }

    @Override
    public void toLoadAd() {
        TanxAdSlot adSlot = new TanxAdSlot.Builder().pid(getPosId()).setMediaUid(getMediaUid()).build();
        // Each load creates a fresh loader from getActivity() and stores it before the request is
        // made.
        mITanxAdLoader = TanxSdk.getSDKManager().createAdLoader(getActivity());
        loadAndSetAdLoadListener(mITanxAdLoader, adSlot);
    }

    @Override
    public void toShowAd(Activity activity) {
        setAdPlayEventListener();
        mITanxRewardExpressAd.showAd(activity);
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Maps the SDK load callbacks onto the bridge: a timeout becomes 70038, an SDK error passes
     * its own code and message through, and a result becomes success or 70020.
     */
    private void loadAndSetAdLoadListener(ITanxAdLoader adLoader, TanxAdSlot adSlot) {
        adLoader.loadRewardAd(adSlot, new ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd>() {
            @Override
            public void onTimeOut() {
                doAdLoadFailed(String.valueOf(70038),"阿里妈妈激励广告请求超时");
            }

            @Override
            public void onError(TanxError e) {
                doAdLoadFailed(String.valueOf(e.getCode()),e.getMessage());
            }

            @Override
            public void onLoaded(List<ITanxRewardExpressAd> list) {
                // A null or empty list counts as a failure even though the SDK reported the load
                // as successful.
                if (list == null || list.isEmpty()) {
                    doAdLoadFailed(String.valueOf(70020),"阿里妈妈激励广告加载成功，但是返回对象为空。list=" + list);
                    return;
                }
                // Only the first ad is kept, and any others in the list are ignored.
                mITanxRewardExpressAd = list.get(0);
                doAdLoadSuccess();
            }

            // Load success is already reported in onLoaded, so the caching event is only logged.
            @Override
            public void onRewardVideoCached(ITanxRewardExpressAd iTanxRewardExpressAd) {
                LogUtilsBridge.writeD(getLogTag(),"onRewardVideoCached");
            }
        });
    }

    private void setAdPlayEventListener() {
        mITanxRewardExpressAd.setOnRewardAdListener(new ITanxRewardExpressAd.OnRewardAdListener() {
            @Override
            public void onAdShow(ITanxRewardVideoAd iTanxRewardVideoAd) {
                // A show event reports both video start and impression, in that order.
                doAdVideoStart();
                doAdImp();
            }

            @Override
            public void onExposureCommitSuccess(ITanxRewardVideoAd iTanxRewardVideoAd) {
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Map<String, Object> extraInfo) {
                // The reward is granted whatever isRewardValid says. An invalid flag is also
                // logged as 70032, with the reward type and extras.
                doAdReward();
                if (!isRewardValid) {
                    requestErrorLogUpLoad(String.valueOf(70032),
                            "阿里妈妈激励广告回调了onRewardArrived方法，但是参数isRewardValid=false（是否发放奖励） rewardType=" + rewardType + " extraInfo=" + extraInfo.toString(), getErrorTypeOther());
                }
            }

            @Override
            public void onAdClicked(TanxAdView tanxAdView, ITanxRewardVideoAd iTanxRewardVideoAd) {
                doAdClick();
            }

            @Override
            public void onClickCommitSuccess(ITanxRewardVideoAd iTanxRewardVideoAd) {
            }

            @Override
            public void onError(TanxError tanxError) {
                // SDK errors and player errors during display both become show failures that carry
                // the SDK's own code.
                doAdShowFail(String.valueOf(tanxError.getCode()), "阿里妈妈激励广告异常->" + tanxError.getMessage());
            }

            @Override
            public void onVideoError(TanxPlayerError tanxPlayerError) {
                doAdShowFail(String.valueOf(tanxPlayerError.getCode()),"阿里妈妈激励广告视频播放异常->" + tanxPlayerError.getMessage());
            }

            @Override
            public void onVideoComplete() {
                doAdVideoEnd();
            }

            @Override
            public void onSkippedVideo() {
                doAdSkip();
            }

            @Override
            public void onAdClose() {
                doAdClose();
            }
        });
    }
}
