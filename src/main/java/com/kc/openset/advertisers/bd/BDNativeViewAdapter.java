/*
 * Adapts a self-rendered feed ad from the SDK to the shared native-view bridge. toLoadAd builds a
 * manager, and loadAndBind requests feed ads, keeps the first response in mNativeResponse and
 * reports success only when it has a video or image URL. toShowAd then fills the caller's
 * ViewHolder with text, icon, media and action label, lays an invisible SDK action button over the
 * holder's button, and registers the container for exposure and click callbacks. bidSuccess and
 * bidFail report auction results back to the SDK, and only do so once a response is held.
 * mNativeResponse and mViewHolder are shared by load, show, click and download callbacks, so
 * showing must follow a successful load.
 */
package com.kc.openset.advertisers.bd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.BDRefinedActButton;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.DislikeEvent;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XNativeView;
import com.kc.openset.ad.base.ViewHolderManager;
import com.kc.openset.ad.base.bridge.BaseNativeViewBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.advertisers.bash.BaseConfig;
import com.kc.openset.util.TrackUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * 百度自渲染信息流
 */
public final class BDNativeViewAdapter extends BaseNativeViewBridge implements View.OnClickListener {
    private static final String ADVERTISERS = "baidu";//广告商标识
    private static final String FRONT = "BD";//广告缩写
    private static final String TAG = "BDNativeViewAdapter";

    /**
     * Action button labels, used for the first label in createNativeAd and for later
     * download-status updates in onAdDownloadStatusChanged.
     */
    private static final String DOWNLOAD_NORMAL_TEXT = "立即下载";
    private static final String DOWNLOAD_COMPLETE_TEXT = "点击安装";
    private static final String DOWNLOAD_PAUSE_OR_CANCEL_TEXT = "继续下载";
    private static final String DOWNLOAD_INSTALLED_TEXT = "去看看";
    private static final String DOWNLOAD_FAIL_TEXT = "重新下载";


    /**
     * Set from the first item of a load result; the getters below fall back to defaults while it
     * is null.
     */
    private NativeResponse mNativeResponse;//原生广告加载对象
    private ViewHolderManager.ViewHolder mViewHolder;//原生包装类
    /**
     * Dislike reasons read at show time; the dislike dialog's item position indexes this list.
     */
    private List<DislikeEvent> mDislikeList;//关闭的集合对象

    /**
     * Makes the overlay button a one-shot add, because the layout listener fires on every layout
     * pass of the action button.
     */
    private boolean mIsAddBdButton = false;
    /**
     * Set when a load failure's code or message counts as a timeout; bidFail reads it to pick the
     * reason for API bidding failures.
     */
    private boolean mAdnLoadTimeout;

    @Override
    public String getLogTag() {
        return TAG;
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
    public String getAdTitle() {
        // Returns an empty string rather than null before a load has succeeded.
        if (mNativeResponse == null) {
            return "";
        }
        return mNativeResponse.getTitle();
    }

    @Override
    public String getAdUserName() {
        if (mNativeResponse == null) {
            return "";
        }
        return mNativeResponse.getBrandName();
    }

    @Override
    public String getParentAdId() {
        if (mNativeResponse != null) {
            // String.valueOf turns a missing request id into the text "null" instead of throwing.
            return String.valueOf(mNativeResponse.getAdDataForKey("request_id"));
        }
        return "bd_native_view";
    }

    @Override
    public boolean isInitBeforeLoad() {
        return false;
    }

    @Override
    public int getEcpm() {
        // Three outcomes: a parsed price, the exception default for a blank or unparsable value,
        // or the null-object default when nothing is loaded.
        if (mNativeResponse != null) {
            try {
                String ecpmLevel = mNativeResponse.getECPMLevel();
                if (!TextUtils.isEmpty(ecpmLevel)) {
                    // The price arrives as a decimal string, and intValue drops the fraction, e.g.
                    // "12.8" gives 12.
                    return new BigDecimal(ecpmLevel).intValue();
                } else {
                    requestErrorLogUpLoad(String.valueOf(70035), "价格返回异常，价格为空，原始价格 ecpm=" + mNativeResponse.getECPMLevel());
                    return getExceptionBidDefaultPrice();
                }
            } catch (Exception e) {
                // A non-numeric string makes BigDecimal throw, so the raw value and the stack text
                // are logged before the default price is returned.
                requestErrorLogUpLoad(String.valueOf(70035), "价格返回异常，原始价格 ecpm=" + mNativeResponse.getECPMLevel() + " 异常信息=" + TrackUtils.getTrackStr(e));
                return getExceptionBidDefaultPrice();
            }
        } else {
            requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
            return getAdObjIsNullBidDefaultPrice();
        }
    }

    @Override
    public String getRawEcpm() {
        if (mNativeResponse != null) {
            // Unparsed price string, or null before load.
            return mNativeResponse.getECPMLevel();
        } else {
            return null;
        }
    }

    @Override
    public void toLoadAd() {
        // A new manager is built on each load call, with the position id and the app key from
        // BDInitAdapter.
        BaiduNativeManager manager = new BaiduNativeManager(getContext(), getPosId());
        manager.setAppSid(BDInitAdapter.getBdAppKey());

        loadAndBind(manager);
    }

    @Override
    public boolean isUsable() {
        // Usable only when a response is held and the SDK reports it ready for the current
        // context.
        return mNativeResponse != null && mNativeResponse.isReady(getContext());
    }

    @Override
    public void onClick(View v) {
        // Clicks before show, or after destroyAd, are ignored. The permission, privacy and
        // function views get this listener only for app ads.
        if (mViewHolder == null) {
            return;
        }

        if (v.equals(mViewHolder.getCloseView())) {
            // The close view opens a dialog of dislike reasons; choosing one reports that reason
            // and then closes the ad through doAdClose.
            BDNativeViewDialog dialog = new BDNativeViewDialog(v.getContext(), mDislikeList);
            dialog.setOnDislikeItemClickListener(position -> {
                if (mNativeResponse != null) {
                    // The position is used directly as an index into mDislikeList, which
                    // createNativeAd took from the same response.
                    mNativeResponse.dislikeClick(mDislikeList.get(position));
                }

                doAdClose(mViewHolder.getContainerView());
            });
            dialog.show();
        } else if (v.equals(mViewHolder.getPermission())) {
            mNativeResponse.permissionClick();
        } else if (v.equals(mViewHolder.getAppPrivacy())) {
            if (mNativeResponse != null) {
                mNativeResponse.privacyClick();
            }
        } else if (v.equals(mViewHolder.getAppFunction())) {
            if (mNativeResponse != null) {
                mNativeResponse.functionClick();
            }
        }
    }

    @Override
    public void toShowAd(Activity activity, ViewHolderManager.ViewHolder viewHolder) {
        createNativeAd(activity, viewHolder);
    }

    @Override
    public void destroyAd() {
        if (mNativeResponse != null) {
            // The response is re-registered with nulls while still referenced and then cleared, so
            // later getters return their defaults.
            mNativeResponse.registerViewForInteraction(null, null, null, null);
            mNativeResponse = null;
        }

        if (mViewHolder != null) {
            // The holder is cleared too; click, exposure and status callbacks check for a null
            // holder.
            mViewHolder.destroy();
            mViewHolder = null;
        }
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        if (mNativeResponse != null) {
            int bidType;
            // LinkedHashMap keeps the keys in insertion order: adn, ecpm, bid_t, ad_time.
            LinkedHashMap<String , Object> winInfo = new LinkedHashMap<>();
            // With no loser data the adn is 10 and bid_t is 4; otherwise both come from the losing
            // source.
            if (lossAdData == null) {
                winInfo.put("adn", 10);
                // Both branches send the value BaseConfig.getSecondPrice derives from this ad's
                // own price.
                winInfo.put("ecpm" , BaseConfig.getSecondPrice(getPrice()));
                bidType = 4;
            } else {
                int advertisersID = BDInitAdapter.getADNID(lossAdData.getAdvertisers());
                // The losing source's id goes through BDInitAdapter, and id 9 is sent as 1.
                winInfo.put("adn" , advertisersID == 9 ? 1 : advertisersID);
                winInfo.put("ecpm" , BaseConfig.getSecondPrice(getPrice()));
                bidType = lossAdData.isBidding() ? 3 : 1;
            }
            winInfo.put("bid_t", bidType);
            // Seconds since the epoch, e.g. 12,345 ms gives 12.
            winInfo.put("ad_time" , System.currentTimeMillis() / 1000);
            // The SDK answers asynchronously; a rejected report is only logged, and doBidSuccess
            // still runs right after.
            mNativeResponse.biddingSuccess(winInfo, (success, message, resultData) -> {
                if (!success) {
                    requestErrorLogUpLoad(String.valueOf(70018), message, getErrorTypeOther());
                }
            });
            doBidSuccess(BDInitAdapter.getBidExtraInfo(winInfo));
            LogUtilsBridge.writeD(TAG, "竞胜上报成功 = " + getPrice());
        } else {
            LogUtilsBridge.writeD(TAG, "竞胜上报失败 = " + getPrice());
            // Without a response nothing is sent to the SDK; only an error is logged.
            requestErrorLogUpLoad(String.valueOf(70016), " nativeResponse=" + mNativeResponse, getErrorTypeOther());
        }
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean apiBiddingFail) {
        if (mNativeResponse != null) {
            String failType;
            LinkedHashMap<String , Object> lossInfo = new LinkedHashMap<>();
            // The loss report carries the winner's adn id and price.
            lossInfo.put("adn", BDInitAdapter.getADNID(winAdData.getAdvertisers()));
            lossInfo.put("ecpm" , winAdData.getPrice());

            // Reason trace: an API bidding failure gives "100" after a timeout load failure, else
            // "900"; otherwise "201" when getEcpm yields the exception default price, else "203".
            if (apiBiddingFail) {
                if (mAdnLoadTimeout) {
                    failType = "100";
                } else {
                    failType = "900";
                }
            } else {
                // getEcpm is evaluated again here, so a bad price string uploads its error log a
                // second time.
                if  (getEcpm() == getExceptionBidDefaultPrice()) {
                    failType = "201";
                } else {
                    failType = "203";
                }
            }
            lossInfo.put("ad_time" , System.currentTimeMillis() / 1000);
            // bid_t describes the winner: 3 when it bid, 1 otherwise.
            lossInfo.put("bid_t", winAdData.isBidding() ? 3 : 1);
            lossInfo.put("reason", failType);
            // As with wins, a rejected loss report is only logged, and doBidFail runs without
            // waiting.
            mNativeResponse.biddingFail(lossInfo, (success, message, resultData) -> {
                if (!success) {
                    requestErrorLogUpLoad(String.valueOf(70019), message, getErrorTypeOther());
                }
            });

            doBidFail(BDInitAdapter.getBidExtraInfo(lossInfo));
            LogUtilsBridge.writeD(TAG, "竞价失败上报成功 reason=" + failType + " winInfo=" + lossInfo);
        } else {
            LogUtilsBridge.writeD(TAG, "竞价失败上报失败 rewardVideoAd=" + null);
            requestErrorLogUpLoad(String.valueOf(70017), " nativeResponse=" + mNativeResponse, getErrorTypeOther());
        }
    }

    /**
     * SDK API 调用
     * @param baiduNativeManager 百度自渲染核心api
     */
    private void loadAndBind(BaiduNativeManager baiduNativeManager) {
        // Default request parameters; the same listener also gets later video-cache and
        // landing-page events.
        baiduNativeManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int code, String message, NativeResponse nativeResponse) {
                doAdLoadFailed(String.valueOf(code), message);
                // The timeout flag is recorded after the failure is reported and is checked
                // against both the code and the message.
                mAdnLoadTimeout = BDInitAdapter.isTimeout(String.valueOf(code)) || BDInitAdapter.isTimeout(message);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list != null && !list.isEmpty()) {
                    // Only the first response is kept; any others in the list are ignored.
                    mNativeResponse = list.get(0);
                    // Showing needs a video or a single image. Multi-picture-only material gets
                    // its own message, and fully empty material gets another.
                    if (TextUtils.isEmpty(mNativeResponse.getVideoUrl()) && TextUtils.isEmpty(mNativeResponse.getImageUrl())) {
                        List<String> multiPicUrls = mNativeResponse.getMultiPicUrls();
                        if (multiPicUrls != null && !multiPicUrls.isEmpty()) {
                            doAdLoadFailed(String.valueOf(70020), "百度信息流自渲染广告加载成功，但是返回的是三图素材，自渲染暂时不支持三图素材");
                        } else {
                            doAdLoadFailed(String.valueOf(70020), "百度信息流自渲染广告加载成功，但返回素材为空。");
                        }
                        // Returning here keeps unsupported material from reaching doAdLoadSuccess.
                        return;
                    }
                    doAdLoadSuccess();
                } else {
                    doAdLoadFailed(String.valueOf(70020), "百度信息流自渲染广告加载成功，但是返回对象为空。list=" + list);
                }
            }

            @Override
            public void onNoAd(int code, String message, NativeResponse nativeResponse) {
                // No fill is reported as a load failure with its message prefixed.
                doAdLoadFailed(String.valueOf(code), "onNoAd:" + message);
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtilsBridge.writeD(getLogTag(), "onVideoDownloadSuccess");
            }

            @Override
            public void onLpClosed() {
                LogUtilsBridge.writeD(getLogTag(), "onLpClosed");
            }

            @Override
            public void onVideoDownloadFailed() {
                // A failed video cache is reported as a load failure with a fixed code.
                doAdLoadFailed(String.valueOf(70037));
            }
        });
    }

    /**
     * 创建原生广告
     * @param activity 上下文对象
     * @param viewHolder 展示容器实体类
     */
    private void createNativeAd(Activity activity, ViewHolderManager.ViewHolder viewHolder) {
        // Stored before the null check, so a null holder also replaces the earlier one.
        mViewHolder = viewHolder;

        if (mViewHolder == null) {
            return;
        }

        // Precondition: a successful load has set mNativeResponse; these calls are not
        // null-guarded.
        String adTitle = mNativeResponse.getTitle();
        String adDesc = mNativeResponse.getDesc();
        String logoUrl = mNativeResponse.getIconUrl();
        String imgUrl = mNativeResponse.getImageUrl();
        String baseLogoUrl = mNativeResponse.getBaiduLogoUrl();
        // Action type 2 decides whether the app info, the permission and privacy listeners and the
        // download-state labels are used.
        boolean isAppAd = mNativeResponse.getAdActionType() == 2;
        // requireNonNull throws if the SDK gives no material type.
        boolean isVideoSource = Objects.requireNonNull(mNativeResponse.getMaterialType()) == NativeResponse.MaterialType.VIDEO;

        ViewGroup mediaView = mViewHolder.getMediaView();
        if (mediaView != null) {
            // Video is rendered in an XNativeView with sound on; images load from imgUrl into the
            // holder's image view.
            if (isVideoSource) {
                XNativeView nativeView = new XNativeView(getContext());
                // Full width of the media view, with height set by the content.
                nativeView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                nativeView.setNativeItem(mNativeResponse);
                nativeView.setVideoMute(false);
                nativeView.render();
                mediaView.addView(nativeView);
            } else {
                ImageView picImage = mViewHolder.getAdImgView(activity);
                if (picImage != null) {
                    ImgLoadUtilsBridge.loadImage(activity, imgUrl, picImage);
                    mediaView.addView(picImage);
                }
            }
        }

        mNativeResponse.getMarketingPendant();

        String actButtonString = mNativeResponse.getActButtonString();
        // Kept for onClick's dislike dialog.
        mDislikeList = mNativeResponse.getDislikeList();
        String brandName = mNativeResponse.getBrandName();

        if (isAppAd) {
            String publisher = mNativeResponse.getPublisher();
            String appVersion = mNativeResponse.getAppVersion();
            mViewHolder.setAppInfoVisibility(true);
            mViewHolder.setAppName(brandName);
            mViewHolder.setAppAuthorName(publisher);
            mViewHolder.setAppVersion(appVersion);

            // These three views route to onClick, which forwards permission, privacy and function
            // taps to the response.
            mViewHolder.setClickListener(mViewHolder.getPermission(),this);
            mViewHolder.setClickListener(mViewHolder.getAppPrivacy(),this);
            mViewHolder.setClickListener(mViewHolder.getAppFunction(),this);
        } else {
            mViewHolder.setAppInfoVisibility(false);
        }

        // A label from the SDK wins. Otherwise app ads show download state, e.g. status 42 gives
        // "42%", and other ads get a fixed detail label.
        if (TextUtils.isEmpty(actButtonString)) {
            if (isAppAd) {
                int downloadStatus = mNativeResponse.getDownloadStatus();
                if (downloadStatus == -1) {
                    mViewHolder.setAct(DOWNLOAD_NORMAL_TEXT);
                } else if (downloadStatus >= 0 && downloadStatus <= 100) {
                    mViewHolder.setAct(String.valueOf(downloadStatus) + "%");
                } else if (downloadStatus == 101) {
                    mViewHolder.setAct(DOWNLOAD_COMPLETE_TEXT);
                } else if (downloadStatus == 103) {
                    mViewHolder.setAct(DOWNLOAD_INSTALLED_TEXT);
                } else if (downloadStatus == 104) {
                    mViewHolder.setAct(DOWNLOAD_FAIL_TEXT);
                }
            } else {
                mViewHolder.setAct("查看详情");
            }
        } else {
            mViewHolder.setAct(actButtonString);
        }

        mViewHolder.setSource("广告");
        mViewHolder.setSourceImg(activity, baseLogoUrl);
        //用于关闭广告
        mViewHolder.setClickListener(mViewHolder.getCloseView(), this);
        mViewHolder.setTitle(adTitle);
        mViewHolder.setContent(adDesc);//content设置为广告描述.
        mViewHolder.setIcon(activity, logoUrl);

        //代码注册adView和交互监听
        bindAndRegisterListener(getBdRefinedActButton(activity));
        viewLoadToShow(mViewHolder.getContainerView());
    }

    private BDRefinedActButton getBdRefinedActButton(Activity activity) {
        // Created now but added to the container only after the action button has been laid out.
        BDRefinedActButton bdBtn = new BDRefinedActButton(activity);
        Button act = mViewHolder.getAct();
        if (act != null) {
            // 在行为按钮布局完成后，将透明的百度按钮叠加到同一位置
            act.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (mViewHolder == null) {
                    return;
                }
                if (!mIsAddBdButton) {
                    ViewGroup parent = (ViewGroup) mViewHolder.getContainerView();
                    bdBtn.setLayoutParams(new LinearLayout.LayoutParams(act.getWidth(), act.getHeight()));
                    bdBtn.setX(act.getX());
                    bdBtn.setY(act.getY());
                    bdBtn.setAdData(mNativeResponse);
                    // Fully transparent, so the holder's button stays visible while the SDK button
                    // on top takes the taps.
                    bdBtn.setAlpha(0f);
                    // addView is posted to run after the layout pass; the flag is set right away,
                    // so repeat layouts before it runs add nothing more.
                    parent.post(() -> parent.addView(bdBtn));
                    mIsAddBdButton = true;
                }
            });
        }

        // Returned even when the holder has no action button, in which case it is registered but
        // never added to a parent.
        return bdBtn;
    }

    /**
     * 注册广告视图与交互监听
     * @param bdRefinedActButton 百度框架自带的行为按钮
     */
    private void bindAndRegisterListener(BDRefinedActButton bdRefinedActButton) {
        // The SDK button goes in the second list and the holder's other click views in the first.
        ArrayList<View> bdClickViewList = new ArrayList<>();
        Button act = mViewHolder.getAct();
        bdClickViewList.add(bdRefinedActButton);
        List<View> clickViews = mViewHolder.getClickViews();
        // The visible action button is dropped from the plain click views, so its taps reach the
        // ad only through the overlay on top of it.
        clickViews.remove(act);
        mNativeResponse.registerViewForInteraction(mViewHolder.getContainerView(), clickViews, bdClickViewList, new NativeResponse.AdInteractionListener() {
            @Override
            public void onADExposed() {
                // Exposure and click can arrive after destroyAd has cleared the holder, so a null
                // view is passed then.
                doAdImp(mViewHolder == null ? null : mViewHolder.getContainerView());
            }

            @Override
            public void onADExposureFailed(int reason) {
                // The SDK's integer reason becomes the failure code.
                doAdShowFail(String.valueOf(reason), "百度自渲染信息流广告曝光失败");
            }

            @Override
            public void onADStatusChanged() {
                // Logs the new status, then refreshes the action label from it.
                LogUtilsBridge.writeD(getLogTag(), "设置监听-下载进度=" + mNativeResponse.getDownloadStatus());
                onAdDownloadStatusChanged();
            }

            @Override
            public void onAdUnionClick() {
                LogUtilsBridge.writeD(getLogTag(), "onAdUnionClick");
            }

            @Override
            public void onAdClick() {
                doAdClick(mViewHolder == null ? null : mViewHolder.getContainerView());
            }
        });
    }

    private void onAdDownloadStatusChanged() {
        // Status changes can come after destroy, or for a holder with no action button; both are
        // skipped.
        if (mNativeResponse == null || mViewHolder == null || mViewHolder.getAct() == null) {
            return;
        }
        int process = mNativeResponse.getDownloadStatus();//获取下载进度
        //-1表示暂无下载进度状态，0-100百分比进度状态，101下载完成，102暂停或取消，103安装完成, 104下载失败
        if (process == -1) {
            mViewHolder.setAct(DOWNLOAD_NORMAL_TEXT);
        } else if (process >= 0 && process <= 100) {
            mViewHolder.setAct(String.valueOf(process) + "%");
        } else if (process == 101) {
            mViewHolder.setAct(DOWNLOAD_COMPLETE_TEXT);
        } else if (process == 102) {
            mViewHolder.setAct(DOWNLOAD_PAUSE_OR_CANCEL_TEXT);
        } else if (process == 103) {
            mViewHolder.setAct(DOWNLOAD_INSTALLED_TEXT);
        } else if (process == 104) {
            mViewHolder.setAct(DOWNLOAD_FAIL_TEXT);
        }
    }
}
