/*
 * Adapts the Beizi fusion rewarded video ad to the reward bridge. toLoadAd creates a
 * RewardedVideoAd whose listener forwards each SDK event to the matching bridge event: loaded,
 * shown, clicked, completed, rewarded, closed, play error and load failure. toShowAd shows the
 * loaded ad on the given activity. isUsable combines the SDK's loaded flag with the cache age. Win
 * and loss notices are built as maps and sent through the same ad object, so they depend on an
 * earlier toLoadAd.
 */
package com.kc.openset.advertisers.bz;

import android.app.Activity;
import android.os.SystemClock;

import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;
import com.kc.openset.ad.base.bridge.BaseRewardBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;

import java.util.HashMap;

public class BZRewardAdapter extends BaseRewardBridge {

    private RewardedVideoAd mRewardedVideoAd;

    private static final String ADVERTISERS = "adscope";
    private static final String FRONT = "BZ";
    private static final String TAG = "BZRewardAdapter";

    /**
     * Last load error code, -1 until onRewardedVideoAdFailedToLoad runs; bidFail uses it to choose
     * between loss reasons "2" and "999".
     */
    private int mLoadErrorCode = -1;

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    private RewardedVideoAd createAndSetAdAllListener() {
        // Built with the 10000 ms timeout from the override below and a final argument of 2.
        return new RewardedVideoAd(getContext(), getPosId(), new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                doAdLoadSuccess();
            }

            @Override
            public void onRewardedVideoAdShown() {

                // One SDK shown callback produces two bridge events, video start and then
                // impression.
                doAdVideoStart();
                doAdImp();
            }

            @Override
            public void onRewardedVideoCacheSuccess() {
                // Caching is only logged; the load success itself is reported from
                // onRewardedVideoAdLoaded.
                LogUtilsBridge.writeD(TAG, "onRewardedVideoCacheSuccess");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                doAdClose();
            }

            @Override
            public void onRewardedVideoClick() {
                doAdClick();
            }

            @Override
            public void onRewardedVideoComplete() {
                doAdVideoEnd();
            }

            @Override
            public void onRewarded() {
                doAdReward();
            }

            @Override
            public void onRewardedVideoPlayError() {
                // Playback errors are reported as show failures with code 70031, separate from
                // load failures.
                doAdShowFail(String.valueOf(70031), "倍孜激励视频播放失败");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                mLoadErrorCode = errorCode;
                // Keeps the code before reporting it, so a later bidFail can still see it.
                doAdLoadFailed(String.valueOf(errorCode));
            }
        }, getDefaultLoadTimeout(), 2);
    }


    @Override
    protected int getDefaultLoadTimeout() {
        // Overrides the bridge default, so this SDK always gets a 10000 ms load timeout.
        return 10000;
    }

    @Override
    public boolean isUsable() {
        if (mRewardedVideoAd == null) {
            return false;
        }
        // Both must hold: the SDK reports the video loaded, and the cache age on the
        // elapsed-realtime clock is strictly below the cache time.
        return mRewardedVideoAd.isLoaded()
                && SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime();
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        if (mRewardedVideoAd != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            int ecpm = getEcpm();
            hashMap.put("winPrice", String.valueOf(ecpm));
            if (lossAdData != null) {
                hashMap.put("adnId", BZInItAdapter.getADNInfo(lossAdData.getAdvertisers()));
            }
            // As with native ads, highestLossPrice is one below this ad's eCPM, floored at zero;
            // for example, an eCPM of 300 gives 299.
            hashMap.put("highestLossPrice", String.valueOf(Math.max(ecpm - 1, 0)));
            doBidSuccess(hashMap.toString());
            // 发送竞胜回传
            mRewardedVideoAd.sendWinNotificationWithInfo(hashMap);
        } else {
            LogUtilsBridge.writeD(TAG, "竞胜上报失败，广告对象为空");
            // Without an ad object, an error log with code 70016 is uploaded instead of a win
            // notice.
            requestErrorLogUpLoad(String.valueOf(70016), " mRewardedVideoAd=" + mRewardedVideoAd, getErrorTypeOther());
        }
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean isLoss) {
        if (mRewardedVideoAd != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("winPrice", String.valueOf(winAdData.getPrice()));
            hashMap.put("adnId", BZInItAdapter.getADNInfo(winAdData.getAdvertisers()));
            String lossReason;
            // A loss gives "2" after load error 9999 and "999" otherwise; a call with isLoss false
            // gives "1".
            if (isLoss) {
                lossReason = mLoadErrorCode == 9999 ? "2" : "999";
            } else {
                lossReason = "1";
            }
            hashMap.put("lossReason", lossReason);
            doBidFail(hashMap.toString());
            // 发送竞败回传
            mRewardedVideoAd.sendLossNotificationWithInfo(hashMap);
        } else {
            LogUtilsBridge.writeD(TAG, "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mRewardedVideoAd=" + mRewardedVideoAd, getErrorTypeOther());
        }
    }

    @Override
    public void toLoadAd() {
        mRewardedVideoAd = createAndSetAdAllListener();
        mRewardedVideoAd.loadAd();
    }

    @Override
    public void toShowAd(final Activity activity) {
        // Depends on toLoadAd having created the ad object; the SDK callbacks then drive the rest
        // of the playback events.
        mRewardedVideoAd.showAd(activity);
    }

    @Override
    public int getEcpm() {
        if (mRewardedVideoAd != null) {
            // Price comes straight from the SDK object; before any load, code 70043 is logged and
            // the bridge's fallback price is used.
            return mRewardedVideoAd.getECPM();
        } else {
            requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
            return getAdObjIsNullBidDefaultPrice();
        }
    }

    @Override
    public void destroyAd() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getParentAdId() {
        return "bz_reward";
    }
}
