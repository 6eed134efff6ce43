/*
 * Loads a self-rendered feed ad through AiClkAdManager, fills a caller-supplied ViewHolder with
 * it, and reports exposure, clicks, download progress and bidding results. toLoadAd sends the
 * request, and the load listener checks the returned IMultiAdObject before storing it in mAdModel.
 * toShowAd then passes it to createView, which fills the holder and binds the SDK event and
 * download listeners. The bid, getter and destroy methods all read the shared mAdModel and mostly
 * fall back when it is null, but createView does not check it, so a successful load must come
 * before showing.
 */
package com.kc.openset.advertisers.hl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.AppInformation;
import com.hailiang.advlib.core.IAppDownloadListener;
import com.hailiang.advlib.core.IMultiAdObject;
import com.kc.openset.activity.OSETNativeViewAdAppInfoWebViewActivity;
import com.kc.openset.ad.base.ViewHolderManager;
import com.kc.openset.ad.base.bridge.BaseNativeViewBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.advertisers.bash.BaseConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 自渲染信息流
 */
public class HLNativeViewAdapter extends BaseNativeViewBridge implements View.OnClickListener {

    /**
     * Used as the log tag for every log line here and returned by getLogTag.
     */
    private static final String TAG = "HLNativeViewAdapter";
    /**
     * 首部
     */
    private static final String FRONT = "HL";
    /**
     * 广告主
     */
    private static final String ADVERTISERS = "hailiang";


    /**
     * 单图
     */
    private static final int MATERIAL_TYPE_SMALL_IMAGE = 1;
    /**
     * 大图
     */
    private static final int MATERIAL_TYPE_BIG_IMAGE = 2;
    /**
     * 组图
     */
    private static final int MATERIAL_TYPE_GROUP_IMAGE = 3;
    /**
     * 视频横向
     */
    private static final int MATERIAL_TYPE_VIDEO_H = 4;
    /**
     * 视频纵向
     */
    private static final int MATERIAL_TYPE_VIDEO_V = 9;

    /**
     * 下载
     */
    private static final int INTERACTION_TYPE_DOWNLOAD = 2;
    /**
     * 落地页
     */
    private static final int INTERACTION_TYPE_LANDPAGE = 1;

    /**
     * 广告数据
     */
    private IMultiAdObject mAdModel;
    /**
     * 自渲染视图
     */
    private ViewHolderManager.ViewHolder mViewHolder;


    /**
     * 功能介绍
     */
    private String mFunctionDescUrl;
    /**
     * 权限说明
     */
    private String mPermissionProtocolUrl;
    /**
     * 隐私协议
     */
    private String mPrivacyProtocolUrl;

    /**
     * 自渲染视图
     */
    private WeakReference<View> mWeakReferenceView;
    /**
     * 操作按钮
     */
    private WeakReference<Button> mWeakReferenceBtn;

    /**
     * 应用名称
     */
    private String mAppName;

    /**
     * 创建视图
     */
    private void createView(Activity act, ViewHolderManager.ViewHolder viewHolder) {
        // The holder is stored before the null check, so passing null also drops any earlier
        // holder; onClick then returns early and destroyAd skips the holder cleanup.
        mViewHolder = viewHolder;
        if (viewHolder == null) {
            return;
        }
        // mAdModel is read without a check; it is only non-null after the load listener accepted
        // an ad.
        String title = mAdModel.getTitle();
        String desc = mAdModel.getDesc();
        List<String> imageUrls = mAdModel.getImageUrls();
        int materialType = mAdModel.getMaterialType();

        // Material types 4 and 9 use the SDK's video view, and every other type goes down the
        // image path below.
        boolean isVideo = materialType == MATERIAL_TYPE_VIDEO_H || materialType == MATERIAL_TYPE_VIDEO_V;
        int interactionType = mAdModel.getInteractionType();
        String logo = mAdModel.getQMLogo();
        String icon = mAdModel.getAppLogoUrl();
        mAppName = mAdModel.getAppName();

        // Download ads get the download label and, when app information exists, the version,
        // developer and three policy URLs. The URLs are kept in fields because onClick opens them
        // later. Other interaction types hide the app info block and use the detail label.
        if (interactionType == INTERACTION_TYPE_DOWNLOAD) {
            mViewHolder.setAct("立即下载");
            AppInformation appInformation = mAdModel.getAppInformation();
            if (appInformation != null) {
                String version = appInformation.getAppVersion();
                String developer = appInformation.getDevelopers();
                mFunctionDescUrl = appInformation.getFunctionDescUrl();
                mPermissionProtocolUrl = appInformation.getPermissionProtocolUrl();
                mPrivacyProtocolUrl = appInformation.getPrivacyProtocolUrl();
                mViewHolder.setAppVersion(version);
                mViewHolder.setAppAuthorName(developer);
                // Routes the three app info views to onClick; when appInformation is null they get
                // no listener and the URL fields stay unset.
                viewHolder.setClickListener(mViewHolder.getAppPrivacy(), this);
                viewHolder.setClickListener(mViewHolder.getPermission(), this);
                viewHolder.setClickListener(mViewHolder.getAppFunction(), this);
            }
        } else {
            mViewHolder.setAppInfoVisibility(false);
            mViewHolder.setAct("查看详情");
        }
        // Held weakly so the download listener can relabel whatever button getAct returns now
        // without keeping it alive after the view is gone.
        mWeakReferenceBtn = new WeakReference<>(mViewHolder.getAct());

        ViewGroup mediaView = viewHolder.getMediaView();
        if (mediaView != null) {
            if (isVideo) {
                mediaView.addView(mAdModel.getVideoView(act));
            } else {
                // Only the first URL is shown. For types 1 and 2 the load listener already
                // rejected null or empty lists, so the list has an element here.
                String url = imageUrls.get(0);
                ImageView adImg = viewHolder.getAdImgView(act);
                if (adImg != null) {
                    mediaView.addView(adImg);
                    ImgLoadUtilsBridge.loadImage(getContext(), url, adImg);
                }
            }
        }
        // A tap on the close view reaches onClick, which calls doAdClose with the container view.
        viewHolder.setClickListener(viewHolder.getCloseView(), this);

        viewHolder.setTitle(title);
        viewHolder.setContent(desc);
        viewHolder.hideAdSource();
        viewHolder.setSourceImg(getContext(), logo);
        viewHolder.setIcon(getContext(),icon);

        // The container is the root the SDK binds events to, and its weak reference is what the
        // exposure and click callbacks report.
        ViewGroup rootView = (ViewGroup) viewHolder.getContainerView();
        mWeakReferenceView = new WeakReference<>(rootView);

        // The download listener and event binding are both in place before viewLoadToShow receives
        // the root view.
        mAdModel.setDownloadListener(getDownloadListener());
        List<View> clickableViews = viewHolder.getClickViews();
        // The SDK watches rootView and the holder's clickable views, then reports exposure, clicks
        // and failures to getAdActionListener.
        mAdModel.bindEvent(rootView, clickableViews, getAdActionListener());
        viewLoadToShow(rootView);
    }

    /**
     * 广告操作回调
     *
     * @return IMultiAdObject.ADEventListener
     */
    private IMultiAdObject.ADEventListener getAdActionListener() {
        // Each callback resolves the weak root view when it fires, passing null if destroyAd
        // cleared the reference or the view was collected.
        return new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                doAdImp(mWeakReferenceView == null ?
                        null : mWeakReferenceView.get());
            }

            @Override
            public void onAdClick() {
                doAdClick(mWeakReferenceView == null ? null : mWeakReferenceView.get());
            }

            @Override
            public void onAdFailed(String code) {
                // The SDK's failure code is forwarded unchanged with a fixed message.
                doAdShowFail(code, "海量自渲染广告曝光失败");
            }
        };
    }

    /**
     * 下载监听
     *
     * @return IAppDownloadListener
     */
    private IAppDownloadListener getDownloadListener() {
        // Turns each SDK download state into a button label: active shows a pause prompt, paused a
        // resume prompt, and failed, completed and installed each have their own text. Idle
        // restores the initial download label. Every handler checks both the reference and its
        // target, so callbacks after destroyAd or after the button is collected change nothing.
        return new IAppDownloadListener() {
            @Override
            public void onDownloadActive(long total, long current, String fileName) {
                if (mWeakReferenceBtn != null && mWeakReferenceBtn.get() != null) {
                    mWeakReferenceBtn.get().setText("点击暂停");
                }
            }

            @Override
            public void onDownloadFailed() {
                if (mWeakReferenceBtn != null && mWeakReferenceBtn.get() != null) {
                    mWeakReferenceBtn.get().setText("下载失败");
                }
            }

            @Override
            public void onDownloadCompleted(String apkPath) {
                if (mWeakReferenceBtn != null && mWeakReferenceBtn.get() != null) {
                    mWeakReferenceBtn.get().setText("安装应用");
                }
            }

            @Override
            public void onInstalled(String pkgName) {
                if (mWeakReferenceBtn != null && mWeakReferenceBtn.get() != null) {
                    mWeakReferenceBtn.get().setText("立即体验");
                }
            }

            @Override
            public void onIdle() {
                if (mWeakReferenceBtn != null && mWeakReferenceBtn.get() != null) {
                    mWeakReferenceBtn.get().setText("立即下载");
                }
            }

            @Override
            public void onDownloadPaused(long total, long current, String fileName) {
                if (mWeakReferenceBtn != null && mWeakReferenceBtn.get() != null) {
                    mWeakReferenceBtn.get().setText("点击继续");
                }
            }
        };
    }

    /**
     * 广告加载回调监听
     *
     * @return ADLoadListener
     */
    private AdRequestParam.ADLoadListener getLoadListener() {
        // A null object fails the load, and so does a group image ad (type 3) or an image ad (type
        // 1 or 2) with a null or empty URL list. Only after these checks is mAdModel replaced, so
        // a rejected ad leaves the field as it was. Example: type 2 with an empty list fails with
        // the third message. Type 4 with an empty list passes, because the video path never reads
        // the URLs.
        return new AdRequestParam.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject adModel) {
                if (adModel == null) {
                    doAdLoadFailed(String.valueOf(70020), "海量信息流广告加载成功，但是返回对象为空。adModel=null");
                    return;
                }
                int materialType = adModel.getMaterialType();
                if (materialType == MATERIAL_TYPE_GROUP_IMAGE) {
                    doAdLoadFailed(String.valueOf(70020), "海量信息流广告加载成功，但是返回数据类型不支持，返回的是组图。但是目前只支持单图和视频");
                    return;
                }
                if (materialType == MATERIAL_TYPE_BIG_IMAGE || materialType == MATERIAL_TYPE_SMALL_IMAGE) {
                    if (adModel.getImageUrls() == null || adModel.getImageUrls().isEmpty()) {
                        doAdLoadFailed(String.valueOf(70020), "海量信息流广告加载成功，但是图片类型返回的图片资源集合为空。");
                        return;
                    }
                }

                mAdModel = adModel;
                doAdLoadSuccess();
            }

            @Override
            public void onAdFailed(String code) {
                // The SDK's code is passed on unchanged.
                doAdLoadFailed(code, "海量信息流广告加载失败");
            }

        };
    }

    /**
     * 跳转应用信息
     *
     * @param context 上下文
     * @param url     地址
     * @param urlType 地址类型
     */
    private void returnWebPage(Context context, String url, int urlType) {
        // Defaults isHtml to true; onClick only uses this overload.
        returnWebPage(context, url, urlType, true);
    }

    /**
     * 跳转应用信息
     *
     * @param context 上下文
     * @param url     地址
     * @param urlType 地址类型
     * @param isHtml  是否是Html
     */
    private void returnWebPage(Context context, String url, int urlType, boolean isHtml) {
        // The extras carry the URL, which is null when the ad had no app information, plus the app
        // name captured in createView and the link type.
        Intent intent = new Intent(context, OSETNativeViewAdAppInfoWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHtml", isHtml);
        intent.putExtra("appName", mAppName);
        intent.putExtra("urlType", urlType);
        context.startActivity(intent);
    }

    /**
     * 竞败上报
     *
     * @param isLoadFail 是否是拉取失败后上报的竞败
     */
    @Override
    public void bidFail(WinAdData winAdData, boolean isLoadFail) {
        // A loss caused by this ad's own failed load returns at once, with no SDK notice and no
        // doBidFail.
        if (isLoadFail) {
            return;
        }
        if (mAdModel == null) {
            LogUtilsBridge.writeD(TAG, "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mAdModel=" + mAdModel, getErrorTypeOther());
            return;
        }
        // The winner's price is reported to the SDK as the winning eCPM.
        int winEcpm = winAdData.getPrice();
        String lossReason;

        // The reason depends on isUsable: "101" while the ad is loaded and still inside its cache
        // window, "1001" otherwise.
        if (isUsable()) {
            lossReason = "101";
        } else {
            lossReason = "1001";
        }

        // The converted winner name, price and reason go both to the SDK and into doBidFail's
        // extra info, so the two reports match.
        String winBidder = HLADNID.getWinBidder(winAdData.getAdvertisers());
        mAdModel.lossNotice(winEcpm, lossReason, winBidder);
        doBidFail(HLInItAdapter.getBidFailExtraInfo(winEcpm, lossReason, winBidder));
        LogUtilsBridge.writeD(TAG, "竞败上报成功 海量价格:" + getEcpm() + "  竞胜信息:" + winAdData + " isLoadFail:false");
    }


    /**
     * 竞胜上报
     */
    @Override
    public void bidSuccess(LossAdData lossAdData) {
        if (mAdModel != null) {
            // Reports the second price that BaseConfig derives from getPrice, not this ad's own
            // eCPM; winNotice and the extra info get the same value.
            int secondPrice = BaseConfig.getSecondPrice(getPrice());
            mAdModel.winNotice(secondPrice);
            doBidSuccess(HLInItAdapter.getBidSuccessExtraInfo(secondPrice));
            LogUtilsBridge.writeD(TAG, "竞胜上报成功 海量价格:" + getEcpm() + " 上报二价:" + secondPrice);
        } else {
            LogUtilsBridge.writeD(TAG, "竞胜上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70016), " mAdModel=" + mAdModel, getErrorTypeOther());
        }
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroyAd() {
        // Unbinds the view and clears the state listener before destroying. After mAdModel is
        // nulled, the getters return defaults and both bid reports take their error branch.
        if (mAdModel != null) {
            mAdModel.bindView(null, null);
            mAdModel.setADStateListener(null);
            mAdModel.destroy();
            mAdModel = null;
        }

        if (mViewHolder != null) {
            mViewHolder.destroy();
            mViewHolder = null;
        }

        // Clearing the weak references makes late SDK callbacks find null and do nothing.
        mWeakReferenceView = null;
        mWeakReferenceBtn = null;

    }

    /**
     * 广告标识
     *
     * @return 广告标识
     */
    @Override
    public String getAdFront() {
        return FRONT;
    }

    /**
     * 广告对象
     *
     * @return 广告对象
     */
    @Override
    public Object getAdObj() {
        return mAdModel;
    }

    /**
     * 广告标题
     *
     * @return 返回广告标题
     */
    @Override
    public String getAdTitle() {
        // Returns an empty string once the ad is missing or destroyed.
        return mAdModel == null ? "" : mAdModel.getTitle();
    }

    /**
     * 广告内容
     *
     * @return 返回广告描述
     */
    @Override
    public String getAdUserName() {
        // Despite the name, this returns the ad's description, or an empty string without an ad.
        return mAdModel == null ? "" : mAdModel.getDesc();
    }


    /**
     * 竞价广告商名称
     *
     * @return 广告商名称
     */
    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    /**
     * 广告价值
     *
     * @return 广告价值
     */
    @Override
    public int getEcpm() {
        if (mAdModel != null) {
            // The SDK's eCPM is used when present. Otherwise an error is uploaded and the base
            // class's default price for a missing ad is returned.
            return mAdModel.getECPM();
        } else {
            requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
            return getAdObjIsNullBidDefaultPrice();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 获取广告ID
     *
     * @return 广告ID
     */
    @Override
    public String getParentAdId() {
        if (mAdModel != null) {
            // The SDK request ID is the ad ID; a fixed string is returned when there is no ad.
            return mAdModel.getRequestId();
        } else {
            return "hl_native_view";
        }
    }

    @Override
    public boolean isUsable() {
        // An ad counts as usable only while elapsed time since caching is below the default cache
        // time. Example: cached at 10,000 ms with a 30,000 ms window, a check at 35,000 ms gives
        // 25,000 < 30,000, so it is usable; at 41,000 ms it is not.
        return mAdModel != null && SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after destroyAd or a null holder are ignored.
        if (mViewHolder == null) {
            return;
        }
        // The close view is checked first; the three app info links open the same web page with
        // their own url type.
        if (v.equals(mViewHolder.getCloseView())) {
            doAdClose(mViewHolder.getContainerView());
        } else if (v.equals(mViewHolder.getPermission())) {
            returnWebPage(v.getContext(), mPermissionProtocolUrl, OSETNativeViewAdAppInfoWebViewActivity.URL_TYPE_PERMISSION);
        } else if (v.equals(mViewHolder.getAppPrivacy())) {
            returnWebPage(v.getContext(), mPrivacyProtocolUrl, OSETNativeViewAdAppInfoWebViewActivity.URL_TYPE_PRIVACY);
        } else if (v.equals(mViewHolder.getAppFunction())) {
            returnWebPage(v.getContext(), mFunctionDescUrl, OSETNativeViewAdAppInfoWebViewActivity.URL_TYPE_FUNCTION);
        }

    }

    /**
     * 加载广告
     */
    @Override
    public void toLoadAd() {
        // Requests a feed ad for this placement's slot; the result arrives later through the load
        // listener, and each call builds a new request and listener.
        AiClkAdManager.getInstance().createAdRequest()
                .invokeADV(new AdRequestParam.Builder()
                        .adslotID(getPosId())
                        .adType(3)
                        .adLoadListener(getLoadListener())
                        .build());
    }

    /**
     * 展示广告
     */
    @Override
    public void toShowAd(Activity act, ViewHolderManager.ViewHolder viewHolder) {
        // Only delegates to createView, so toLoadAd must have succeeded first.
        createView(act, viewHolder);
    }
}
