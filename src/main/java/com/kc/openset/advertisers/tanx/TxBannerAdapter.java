/*
 * Loads one Tanx feed ad for a placement, checks it, and draws it as a self-rendered banner for
 * the base banner bridge. toLoadAd creates the request loader and asks for one ad. The success
 * callback keeps the first ad in mITanxFeedAd and reports success only when that ad, its bid info
 * and its creative item are all present. toShowAd then inflates the layout, fills in text and
 * either image or video, binds click and close to the ad, and hands the TanxAdView to
 * bannerLoadToShow. The loader and ad fields are shared by the bid reports, the price and text
 * getters, isUsable and destroyAd, so showing or reporting relies on a load that has already
 * succeeded.
 */
package com.kc.openset.advertisers.tanx;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoAdListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoPlayer;
import com.alimm.tanx.core.ad.bean.CreativeItem;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.kc.openset.ad.base.bridge.BaseBannerBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.util.LoadDrawableListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *  banner 自渲染广告
 *
 **/
public class TxBannerAdapter extends BaseBannerBridge {
    /**
     * Returned by getLogTag, so every log line written through getLogTag() carries this tag.
     */
    private static final String TAG = "TxNativeViewAdapter";
    private static final String ADVERTISERS = "tanx";
    /**
     * Prefix handed to the bridge through getAdFront.
     */
    private static final String FRONT = "TX";//前缀
    /**
     * Set in toLoadAd and cleared in destroyAd; bidFail and bidSuccess need it to send results,
     * and isUsable treats null as not usable.
     */
    private ITanxRequestLoader mITanxRequestLoader;
    /**
     * First ad of the latest successful load, read by rendering, bid reports and the price and
     * text getters; destroyAd destroys it and sets it to null.
     */
    private ITanxFeedAd mITanxFeedAd;
    /**
     * Only set when createNativeAd shows a video ad, so destroyAd finds it null for image ads.
     */
    private ITanxFeedVideoPlayer mITanxFeedVideoPlayer;
    /**
     * Held weakly so the interaction callbacks can pass the container to the bridge without
     * keeping it alive; they pass null if it was never set or has been collected.
     */
    private WeakReference<View> mWeakReferenceContainer;

    /**
     * 创建自渲染广告
     */
    private void createNativeAd(Activity activity) {
        //加载布局
        View oset_tanx_banner = LayoutInflater.from(getContext()).inflate(R.layout.oset_tanx_banner, null);
        //查找控件
        ImageView iv_tanx_banner_close = oset_tanx_banner.findViewById(R.id.iv_tanx_banner_close);
        // These views must exist in the inflated layout; each one is used below without a null
        // check.
        ImageView iv_tanx_banner_img = oset_tanx_banner.findViewById(R.id.iv_tanx_banner_img);
        FrameLayout fl_tanx_banner_video = oset_tanx_banner.findViewById(R.id.fl_tanx_banner_video);
        TextView tv_tanx_banner_content = oset_tanx_banner.findViewById(R.id.tv_tanx_banner_content);
        TextView tv_tanx_banner_title = oset_tanx_banner.findViewById(R.id.tv_tanx_banner_title);
        Button btn_tanx_banner_act = oset_tanx_banner.findViewById(R.id.btn_tanx_banner_act);
        //设置容器为圆角
        fl_tanx_banner_video.setClipToOutline(true);
        // Clipping to the outline lets the rounded backgrounds of the media views also cut off the
        // image or video drawn inside them.
        iv_tanx_banner_img.setClipToOutline(true);

        //创建广告容器
        TanxAdView tanxAdView = new TanxAdView(activity);
        // Wrapping content leaves the size of the banner to the inflated layout.
        tanxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //添加自渲染布局到广告容器
        tanxAdView.addView(oset_tanx_banner);
        //广告结果返回以后，将容器弱引用
        mWeakReferenceContainer = new WeakReference<>(tanxAdView);

        //处理自渲染显示逻辑
        //获取自渲染广告的信息
        CreativeItem creativeItem = mITanxFeedAd.getBidInfo().getCreativeItem();
        // Precondition: mITanxFeedAd, its bid info and its creative item are non-null, which the
        // load callback checks before doAdLoadSuccess; showing before a successful load would
        // throw a NullPointerException here.
        String title = creativeItem.getTitle();//标题
        String description = creativeItem.getDescription();//描述
        String imageUrl = creativeItem.getImageUrl();//banner图
        String actionText = creativeItem.getActionText();
        //获取广告的类型，区分广告是否带有视频
        int adType = mITanxFeedAd.getAdType();
        // Only ad types 11 and 13 take the video branch; every other type is drawn as an image.
        boolean hasVideo = adType == 11 || adType == 13;

        //设置标题，如果没有描述信息，只显示标题
        if (TextUtils.isEmpty(description)) {
            // Without a description the title moves into the content view and the title view is
            // cleared, e.g. title "A" with an empty description gives title view "" and content
            // view "A".
            tv_tanx_banner_title.setText("");
            tv_tanx_banner_content.setText(title);
        } else {
            tv_tanx_banner_title.setText(title);
            tv_tanx_banner_content.setText(description);
        }
        //设置按钮，按钮文案
        if (!TextUtils.isEmpty(actionText)) {
            // An empty or null action text falls back to the fixed label "查看详情".
            btn_tanx_banner_act.setText(actionText);
        } else {
            btn_tanx_banner_act.setText("查看详情");
        }
        //是视频广告
        if (hasVideo) {
            //隐藏图片
            iv_tanx_banner_img.setVisibility(View.GONE);
            //处理好当前的视频，设置监听，添加到容器
            mITanxFeedVideoPlayer = mITanxFeedAd.getITanxVideoView(activity);
            // The player view comes back with the listener already attached, so playback errors
            // reach doAdShowFail from this point on.
            View videoAdView = getVideoViewAndSetListener(mITanxFeedVideoPlayer);
            // The video view fills the frame whose image sibling was hidden above.
            fl_tanx_banner_video.addView(videoAdView);
        } else {
            //隐藏视频
            fl_tanx_banner_video.setVisibility(View.GONE);
            //Glide加载图片
            if (!TextUtils.isEmpty(imageUrl)) {
                // The image loads asynchronously with the bridge's banner radius, so the banner is
                // usually shown before the image arrives. A load failure is then reported as a
                // show failure after bannerLoadToShow has run. With an empty URL nothing is loaded
                // and no failure is reported.
                ImgLoadUtilsBridge.getDrawable(getContext(), imageUrl, getBannerImgRadius(), new LoadDrawableListener() {
                    @Override
                    public void onFail() {
                        //广告曝光失败回调
                        doAdShowFail(String.valueOf(70031), "阿里妈妈自渲染banner广告曝光失败，Glide图片加载失败");
                        LogUtilsBridge.writeD(TAG, "广告曝光失败，图片加载失败");
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        // Runs in the loader's callback and fills the view that was already added
                        // to the banner.
                        iv_tanx_banner_img.setImageDrawable(drawable);
                    }
                });
            }
        }

        //设置广告点击的view
        ArrayList<View> clickViewList = new ArrayList<>();
        // All five views are registered as clickable whichever media branch ran, so the hidden
        // media view is included too.
        clickViewList.add(iv_tanx_banner_img);
        clickViewList.add(fl_tanx_banner_video);
        clickViewList.add(tv_tanx_banner_content);
        clickViewList.add(tv_tanx_banner_title);
        clickViewList.add(btn_tanx_banner_act);
        //设置点击，关闭事件
        setAdPlayEventListener(tanxAdView, clickViewList, iv_tanx_banner_close);
        //展示广告
        bannerLoadToShow(tanxAdView);
    }


    /**
     * 视频监听相关
     */
    private View getVideoViewAndSetListener(ITanxFeedVideoPlayer iTanxFeedVideoPlayer) {
        //设置自渲染广告的视频监听器
        ITanxFeedVideoAdListener iTanxFeedVideoAdListener = new ITanxFeedVideoAdListener() {
            // SDK errors and player errors both become show failures carrying the SDK's own code
            // and message.
            @Override
            public void onError(TanxError tanxError) {
                //广告曝光失败回调
                doAdShowFail(String.valueOf(tanxError.getCode()), tanxError.getMessage());
            }

            @Override
            public void onProgressUpdate(long duration, long current) {
                // Progress, pause, start, completion and load events are only logged and change no
                // state.
                LogUtilsBridge.writeD(getLogTag(), "onProgressUpdate + ");
            }

            @Override
            public void onVideoAdPaused(ITanxFeedAd iTanxFeedAd) {
                LogUtilsBridge.writeD(getLogTag(), "onVideoAdPaused");
            }

            @Override
            public void onVideoAdStartPlay(ITanxFeedAd iTanxFeedAd) {
                LogUtilsBridge.writeD(getLogTag(), "onVideoAdStartPlay");
            }

            @Override
            public void onVideoComplete() {
                LogUtilsBridge.writeD(getLogTag(), "onVideoComplete");
            }

            @Override
            public void onVideoError(TanxPlayerError tanxPlayerError) {
                //广告曝光失败回调
                doAdShowFail(String.valueOf(tanxPlayerError.getCode()), tanxPlayerError.getMessage());
            }

            @Override
            public void onVideoLoad(ITanxFeedAd iTanxFeedAd) {
                LogUtilsBridge.writeD(getLogTag(), "onVideoLoad");
            }

            @Override
            public View onCustomLoadingIcon() {
                // Returning null supplies no custom loading or play icon.
                return null;
            }

            @Override
            public View onCustomPlayIcon() {
                return null;
            }
        };
        // The view returned here is what createNativeAd adds to the video frame.
        return iTanxFeedVideoPlayer.getVideoAdView(iTanxFeedVideoAdListener);
    }


    /**
     * 设置自渲染广告加载监听
     */
    private void loadAndSetAdLoadListener(ITanxRequestLoader iTanxRequestLoader, TanxAdSlot adSlot) {
        // Errors and timeouts both end as load failures, and only onSuccess can lead to
        // doAdLoadSuccess.
        iTanxRequestLoader.request(adSlot, new ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd>() {
            @Override
            public void onError(TanxError tanxError) {
                //加载失败
                doAdLoadFailed(String.valueOf(tanxError.getCode()), tanxError.getMessage());
            }

            @Override
            public void onSuccess(List<ITanxFeedAd> feedAds) {
                //加载成功回调
                if (feedAds == null || feedAds.isEmpty()) {
                    // Every empty-result case uses the same code 70020, with the message naming
                    // which part was missing; the slot asks for one ad, so only index 0 is kept.
                    doAdLoadFailed(String.valueOf(70020), "阿里妈妈信息流自渲染广告加载成功，但是返回对象为空。list=" + feedAds);
                    return;
                }
                mITanxFeedAd = feedAds.get(0);
                if (mITanxFeedAd == null) {
                    doAdLoadFailed(String.valueOf(70020), "阿里妈妈信息流自渲染广告加载成功，但是返回对象为空。iTanxFeedAd=" + mITanxFeedAd);
                    return;
                }
                // The bid info and creative item are checked here because createNativeAd and
                // getRawEcpm read them without checks.
                if (mITanxFeedAd.getBidInfo() == null) {
                    doAdLoadFailed(String.valueOf(70020), "阿里妈妈信息流自渲染广告加载成功，但是返回对象为空。BidInfo=" + mITanxFeedAd.getBidInfo());
                    return;
                }
                if (mITanxFeedAd.getBidInfo().getCreativeItem() == null) {
                    //加载对象为空
                    doAdLoadFailed(String.valueOf(70020), "阿里妈妈信息流自渲染广告加载成功，但是返回对象为空。CreativeItem=" + mITanxFeedAd.getBidInfo().getCreativeItem());
                    return;
                }
                //加载成功
                doAdLoadSuccess();
            }

            @Override
            public void onTimeOut() {
                doAdLoadFailed(String.valueOf(70038), "阿里妈妈信息流自渲染广告请求超时");
            }
        });
    }


    /**
     * 设置自渲染广告的点击监听之类的
     */
    private void setAdPlayEventListener(TanxAdView tanxAdView, ArrayList<View> clickViews, ImageView iv_tanx_banner_close) {
        // The SDK receives the container, the clickable views and the close button, and reports
        // close, click and exposure back here. Each of those is forwarded to the bridge together
        // with the weakly held container.
        mITanxFeedAd.bindFeedAdView(tanxAdView, clickViews, iv_tanx_banner_close, new ITanxFeedInteractionListener() {
            @Override
            public void onAdClose() {
                //广告关闭
                doAdClose(mWeakReferenceContainer == null ? null : mWeakReferenceContainer.get());
            }

            @Override
            public void onAdDislike() {
                //广告不喜欢
                LogUtilsBridge.writeD(getLogTag(), "onAdDislike");
            }

            @Override
            public void onAdClicked(TanxAdView tanxAdView, ITanxFeedAd iTanxFeedAd) {
                //广告被点击
                doAdClick(mWeakReferenceContainer == null ? null : mWeakReferenceContainer.get());
            }

            @Override
            public void onAdShow(ITanxFeedAd iTanxFeedAd) {
                //广告被曝光
                doAdImp(mWeakReferenceContainer == null ? null : mWeakReferenceContainer.get());
            }

            // Commit confirmations are ignored; impressions and clicks are already reported in
            // onAdShow and onAdClicked.
            @Override
            public void onExposureCommitSuccess(ITanxFeedAd iTanxFeedAd) {

            }

            @Override
            public void onClickCommitSuccess(ITanxFeedAd iTanxFeedAd) {

            }
        });
    }

    @Override
    public void bidFail(WinAdData data, boolean isBidFailCall) {
        //如果之前已经返回，不需要再返回
        if (isBidFailCall) {
            return;
        }
        //竞败结果回报
        if (mITanxFeedAd == null || mITanxRequestLoader == null) {
            // Without the ad or the loader nothing can be reported, so only an error log with both
            // values is uploaded.
            requestErrorLogUpLoad(String.valueOf(70017), " mITanxFeedAd=" + mITanxFeedAd + ",mITanxRequestLoader=" + mITanxRequestLoader, getErrorTypeOther());
            return;
        }
        TanxBiddingInfo biddingInfo = mITanxFeedAd.getBiddingInfo();
        biddingInfo.setBidResult(false);//设置当前结果为失败
        // On a loss the win price is the winner's price from data and the ad price is this ad's
        // own, e.g. a winner at 500 against this ad at 300 sets 500 and 300.
        biddingInfo.setWinPrice(data.getPrice());//竞价失败，最优胜者价格
        biddingInfo.setAdPrice(getPrice());//当前广告价格
        mITanxFeedAd.setBiddingResult(biddingInfo);
        List<ITanxFeedAd> infos = new ArrayList<>();
        infos.add(mITanxFeedAd);
        //竞败上报
        LogUtilsBridge.writeD(getLogTag(), "阿里妈妈信息流自渲染广告发起竞败上报");
        // The result goes to the SDK as a one-element list; its callback is only logged.
        mITanxRequestLoader.biddingResult(infos, feedAds -> LogUtilsBridge.writeD(getLogTag(), "阿里妈妈信息流自渲染广告竞败上报回调"));
        //设置上报
        doBidFail(TXInitAdapter.getBidExtraInfo(biddingInfo));
    }

    @Override
    public void bidSuccess(LossAdData data) {
        //竞胜结果上报
        if (mITanxFeedAd == null || mITanxRequestLoader == null) {
            requestErrorLogUpLoad(String.valueOf(70016), " mITanxFeedAd=" + mITanxFeedAd + ",mITanxRequestLoader=" + mITanxRequestLoader, getErrorTypeOther());
            return;
        }
        TanxBiddingInfo biddingInfo = mITanxFeedAd.getBiddingInfo();
        biddingInfo.setBidResult(true);//设置当前结果为成功
        // On a win both the win price and the ad price are this ad's own getPrice value.
        biddingInfo.setWinPrice(getPrice());//竞胜价格，即当前广告价格
        biddingInfo.setAdPrice(getPrice());//当前广告价格
        mITanxFeedAd.setBiddingResult(biddingInfo);
        List<ITanxFeedAd> infos = new ArrayList<>();
        infos.add(mITanxFeedAd);
        //竞胜上报
        LogUtilsBridge.writeD(getLogTag(), "阿里妈妈信息流自渲染广告发起竞胜上报");
        mITanxRequestLoader.biddingResult(infos, feedAds -> LogUtilsBridge.writeD(getLogTag(), "阿里妈妈信息流自渲染广告竞胜上报回调"));
        //设置上报
        doBidSuccess(TXInitAdapter.getBidExtraInfo(biddingInfo));
    }

    @Override
    public void destroyAd() {
        // Destroying the ad and player and dropping the loader makes isUsable false and sends
        // later bid reports to the error-log branch.
        if (mITanxFeedAd != null) {
            mITanxFeedAd.destroy();
            mITanxFeedAd = null;
        }
        mITanxRequestLoader = null;
        if (mITanxFeedVideoPlayer != null) {
            mITanxFeedVideoPlayer.destroy();
            mITanxFeedVideoPlayer = null;
        }
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public String getAdTitle() {
        // Each missing link in the chain of ad, bid info and creative item gives an empty string
        // instead of an exception.
        if (mITanxFeedAd == null) {
            return "";
        } else if (mITanxFeedAd.getBidInfo() == null) {
            return "";
        } else if (mITanxFeedAd.getBidInfo().getCreativeItem() == null) {
            return "";
        } else {
            return mITanxFeedAd.getBidInfo().getCreativeItem().getTitle();
        }
    }

    @Override
    public String getAdUserName() {
        if (mITanxFeedAd == null) {
            return "";
        } else if (mITanxFeedAd.getBidInfo() == null) {
            return "";
        } else if (mITanxFeedAd.getBidInfo().getCreativeItem() == null) {
            return "";
        } else {
            return mITanxFeedAd.getBidInfo().getCreativeItem().getAdvName();
        }
    }

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public int getEcpm() {
        // Stays 0 when getBidPrice throws, so the error message then shows a raw price of 0.
        long ecpm = 0;
        if (mITanxFeedAd != null) {
            try {
                ecpm = mITanxFeedAd.getBidInfo().getBidPrice();
                // The long bid price is converted through BigDecimal to an int; a missing bid info
                // throws, and the catch returns the bridge's default price instead.
                return new BigDecimal(ecpm).intValue();
            } catch (Exception e) {
                //价格返回出了异常
                requestErrorLogUpLoad(String.valueOf(70035), "价格返回异常，原始价格 ecpm=" + ecpm + " 异常信息=" + e);
                return getExceptionBidDefaultPrice();
            }
        } else {
            //获取出了异常
            requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
            // With no ad loaded, the price is the bridge's default for a null ad object, after an
            // error log is uploaded.
            return getAdObjIsNullBidDefaultPrice();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getParentAdId() {
        if (mITanxFeedAd != null) {
            try {
                // The SDK request id serves as the parent id; if reading it throws, the fixed
                // fallback text is returned with the exception appended.
                return mITanxFeedAd.getRequestId();
            } catch (Exception e) {
                return "tx_native_view" + e;
            }
        } else {
            return "tx_native_view";
        }
    }

    @Override
    public String getRawEcpm() {
        if (mITanxFeedAd != null) {
            // Returns the raw bid price as text, or null when no ad is loaded.
            return String.valueOf(mITanxFeedAd.getBidInfo().getBidPrice());
        }
        return null;
    }

    @Override
    public boolean isUsable() {
        if (mITanxRequestLoader == null || mITanxFeedAd == null) {
            return false;
        }
        // Cache age is measured on the elapsed-realtime clock from getStartCacheTime, e.g. a start
        // at 10000 ms and a current time of 70000 ms give 60000 ms, which is usable only if the
        // default cache time is above 60000.
        long currentCacheTime = SystemClock.elapsedRealtime() - getStartCacheTime();
        return currentCacheTime < getDefaultCacheTime();
    }

    @Override
    public void toLoadAd() {
        // Each load creates a new loader, replacing the one that bid reports would otherwise use.
        mITanxRequestLoader = TanxCoreSdk.getSDKManager().createRequestLoader(getActivity());
        // The slot requests exactly one ad for the bridge's position id, with the feedback dialog
        // turned off.
        TanxAdSlot adSlot = new TanxAdSlot.Builder()
                .adCount(1)
                .pid(getPosId())
                .setFeedBackDialog(false)
                .build();
        //开始加载广告
        loadAndSetAdLoadListener(mITanxRequestLoader, adSlot);
    }

    @Override
    public void toShowAd(Activity activity) {
        // Showing is entirely handled by createNativeAd, which relies on a previous successful
        // load.
        createNativeAd(activity);
    }
}
