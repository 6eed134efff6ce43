/*
 * Self-rendered variant of the same ad type: loading and bidding follow the same path, but the
 * caller supplies a ViewHolder that this adapter fills with the response's text, icons and media.
 * It then registers the holder's click and close views with the SDK through bindUnifiedView, and
 * the base show flow takes over. When the interaction type equals 2 and compliance info is
 * present, app info rows are shown, and the adapter itself handles clicks on the permission,
 * privacy and function views. Each of these clicks opens an in-app web page. mViewHolder is shared
 * by bindViews, the SDK event listener, onClick and destroyAd.
 */
package com.kc.openset.advertisers.zhangyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kc.openset.activity.OSETNativeViewAdAppInfoWebViewActivity;
import com.kc.openset.ad.base.ViewHolderManager.ViewHolder;
import com.kc.openset.ad.base.bridge.BaseNativeViewBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.advertisers.bash.BaseConfig;
import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.Octopus;
import com.octopus.ad.internal.nativead.NativeAdEventListener;
import com.octopus.ad.model.ComplianceInfo;

import java.util.Collections;

public class ZhangyuNativeViewAdapter extends BaseNativeViewBridge implements View.OnClickListener {

    private NativeAd nativeAd;
    private NativeAdResponse nativeAdResponse;
    private ViewHolder mViewHolder;

    @Override
    public boolean isLoadByActivity() {
        return false;
    }

    @Override
    public String getLogTag() {
        return "ZYNativeViewAdapter";
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean isLoadFail) {
        // Without an ad object the loss notice cannot be sent, so only an error log is uploaded
        // and doBidFail is skipped.
        if (nativeAd == null) {
            LogUtilsBridge.writeD(getLogTag(), "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mNativeAd="+nativeAd, getErrorTypeOther());
            return;
        }
        int price = winAdData.getPrice();
        // The reason is chosen by case: a failed load gives "1006"; a still-usable ad gives
        // "1002"; anything else gives "1005".
        String lossReason;
        if (isLoadFail) {
            lossReason = "1006";
        } else if (isUsable()) {
            lossReason = "1002";
        } else {
            lossReason = "1005";
        }

        String advertiser = AdvertiserCodeMapper.mapAdvertiser(winAdData.getAdvertisers());
        nativeAd.sendLossNotice(price, lossReason, advertiser);

        doBidFail();
        LogUtilsBridge.writeD(getLogTag(), "竞败上报成功 章鱼价格:" + getEcpm() + "  竞胜信息:" + winAdData+" isLoadFail:"+isLoadFail);
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        if (nativeAd != null) {
            // The SDK is told the second price derived by BaseConfig from getPrice(), not the eCPM
            // it reported.
            int price = BaseConfig.getSecondPrice(getPrice());
            nativeAd.sendWinNotice(price);

            doBidSuccess();
            LogUtilsBridge.writeD(getLogTag(), "竞胜上报成功 章鱼价格:" + getEcpm() + " 上报二价:" + price);
        } else {
            LogUtilsBridge.writeD(getLogTag(), "竞胜上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70016), " mNativeAd="+ nativeAd, getErrorTypeOther());
        }
    }

    @Override
    public String getAdFront() {
        return "ZY";
    }

    @Override
    public void toLoadAd() {

        // The timeout is applied before the NativeAd is created, so this request uses the base
        // default.
        Octopus.setTimeout(getDefaultLoadTimeout());
        nativeAd = new NativeAd(getContext(), getPosId(), createAdListener());
        nativeAd.openAdInNativeBrowser(true);
        nativeAd.loadAd();
    }


    @Override
    public void toShowAd(Activity activity, ViewHolder viewHolder) {
        bindViews(activity, viewHolder);
    }

    @Override
    public String getAdTitle() {
        // Before a response arrives, an empty title is returned rather than null.
        if (nativeAdResponse == null) return "";
        return nativeAdResponse.getTitle();
    }

    @Override
    public String getAdUserName() {
        // The app name from compliance info serves as the advertiser's display name; an empty
        // string is returned when either the response or its compliance info is missing.
        if (nativeAdResponse == null) return "";
        if (nativeAdResponse.getComplianceInfo() == null) {
            return "";
        }
        return nativeAdResponse.getComplianceInfo().getAppName();
    }

    @Override
    public String getAdvertisers() {
        return "zhangyu";
    }

    @Override
    public String getParentAdId() {
        if (nativeAd != null ) {
            return nativeAd.getRequestId();
        }
        return "zy_native_view";
    }

    @Override
    public boolean isUsable() {
        // Usable only while the ad object exists, the SDK still reports it valid, and a response
        // has been stored.
        return nativeAd != null && nativeAd.isValid() && nativeAdResponse != null;
    }


    @Override
    public int getEcpm() {
        if (nativeAd != null) {
            return nativeAd.getPrice();
        }
        // A missing ad object makes the price unreadable, so the base class's default bid price is
        // returned after an error upload.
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
        // The holder is released here too, because bindViews takes it over even when no response
        // was available.
        if (mViewHolder != null) {
            mViewHolder.destroy();
            mViewHolder = null;
        }
    }

    private NativeAdListener createAdListener() {
        return new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAdResponse response) {
                // A null response counts as a failed load with the local code 70020.
                if (response == null) {
                    doAdLoadFailed(String.valueOf(70020), "章鱼信息流自渲染广告加载成功，但是返回对象为空。nativeAdResponse=null!");
                    return;
                } else {
                    // The response is stored before success is reported so that the base's
                    // follow-up calls to isUsable or toShowAd find it.
                    nativeAdResponse = response;
                    doAdLoadSuccess();
                }
            }

            @Override
            public void onAdFailed(int error) {
                doAdLoadFailed(String.valueOf(error), "章鱼信息流自渲染广告加载失败!");
            }

        };
    }

    private void bindViews(Activity activity, final ViewHolder viewHolder) {
        // The holder is stored before the null checks, so destroyAd can release it even when
        // nothing was bound.
        mViewHolder = viewHolder;
        if (viewHolder == null) return;
        NativeAdResponse adResponse = nativeAdResponse;
        // Without a response, nothing is bound and viewLoadToShow is never called.
        if (adResponse == null) return;

        String title = adResponse.getTitle();                      // [广告title]
        String desc = adResponse.getDescription();                 // [广告描述]
        String actionBtnText = adResponse.getButtonText();         // [广告按钮文案]
        String icon = adResponse.getIconUrl();                     // [广告icon]
        String firstImageUrl = adResponse.getImageUrl();           // [广告海报图]
        adResponse.getImageUrls();
        int interactionType = adResponse.getInteractionType();     // 广告交互类型
        ComplianceInfo complianceInfo = adResponse.getComplianceInfo();
        String logoUrlText = adResponse.getLogoUrl();              //[广告来源icon]

        // App details come from compliance info only for interaction type 2, and only when that
        // info exists; in every other case the app info rows are hidden and the ad's own icon is
        // shown.
        if (interactionType == 2 && complianceInfo != null){

            viewHolder.setAppInfoVisibility(true);
            viewHolder.setAppName(complianceInfo.getAppName());
            viewHolder.setAppAuthorName(complianceInfo.getDeveloperName());
            viewHolder.setAppVersion(complianceInfo.getAppVersion());
            viewHolder.setIcon(activity, complianceInfo.getAppIconURL());

            // The adapter itself handles these three clicks in onClick, which can then rely on
            // compliance info being present.
            viewHolder.setClickListener(viewHolder.getPermission(), this);
            viewHolder.setClickListener(viewHolder.getAppPrivacy(), this);
            viewHolder.setClickListener(viewHolder.getAppFunction(), this);
        }else{

            viewHolder.setAppInfoVisibility(false);
            viewHolder.setIcon(activity, icon);
        }
        viewHolder.setTitle(title);
        // The source text is cleared, and only the source logo image is shown.
        viewHolder.setSource("");
        viewHolder.setSourceImg(activity, logoUrlText);
        viewHolder.setContent(desc);
        viewHolder.setAct(actionBtnText);

        ViewGroup mediaLayout = viewHolder.getMediaView();
        if (mediaLayout != null) {
            // A response counts as video when the SDK flags it or its material type is 2; then the
            // SDK's video view fills the media area. Otherwise the poster image is added, but only
            // if its URL is non-empty and the holder provides an ImageView.
            if (nativeAdResponse.isVideo() || nativeAdResponse.getMaterialType() == 2) { // 视频广告
                View video = nativeAdResponse.getVideoView(activity);
                mediaLayout.addView(video);
            } else {
                // 图文广告的海报图
                if (!TextUtils.isEmpty(firstImageUrl)) {
                    ImageView imageView = viewHolder.getAdImgView(activity);
                    if (imageView != null) {
                        ImgLoadUtilsBridge.loadImage(activity, firstImageUrl, imageView);
                        mediaLayout.addView(imageView);
                    }
                }
            }
        }
        // 注册点击、关闭视图及曝光回调
        bindClickViews((ViewGroup) viewHolder.getContainerView());

        viewLoadToShow(viewHolder.getContainerView());
    }

    private void openAppInfoPage(Context context, String url, int urlType) {
        Intent intent = new Intent(context, OSETNativeViewAdAppInfoWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHtml", true);
        // The app name is read from compliance info without a null check; this method is reached
        // only from onClick, whose listeners are set only when compliance info was non-null.
        intent.putExtra("appName", nativeAdResponse.getComplianceInfo().getAppName());
        intent.putExtra("urlType", urlType);
        context.startActivity(intent);
    }


    private void bindClickViews(ViewGroup container) {
        // The single close view is wrapped in a one-element list, as bindUnifiedView expects, and
        // the holder's click views are passed as given.
        nativeAdResponse.bindUnifiedView(container, mViewHolder.getClickViews(), Collections.singletonList(mViewHolder.getCloseView()), new NativeAdEventListener() {
            @Override
            public void onADExposed() {
                // Each callback reads the holder at call time, so after destroyAd a null container
                // is passed on.
                doAdImp(mViewHolder == null ? null : mViewHolder.getContainerView());
            }

            @Override
            public void onAdClick() {
                doAdClick(mViewHolder == null ? null : mViewHolder.getContainerView());
            }

            @Override
            public void onAdClose() {
                //关闭广告
                doAdClose(mViewHolder == null ? null : mViewHolder.getContainerView());
            }

            @Override
            public void onAdRenderFailed(int error) {
                //渲染失败
                doAdShowFail(String.valueOf(error), "章鱼信息流自渲染广告渲染失败!");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (nativeAdResponse == null) return;
        ComplianceInfo info = nativeAdResponse.getComplianceInfo();
        // The clicked view is matched against the holder's three app info views in turn, and any
        // other view is ignored.
        if (v.equals(mViewHolder.getPermission())) {
            openAppInfoPage(v.getContext(), info.getPermissionsUrl(), OSETNativeViewAdAppInfoWebViewActivity.URL_TYPE_PERMISSION);
        } else if (v.equals(mViewHolder.getAppPrivacy())) {
            openAppInfoPage(v.getContext(), info.getPrivacyUrl(), OSETNativeViewAdAppInfoWebViewActivity.URL_TYPE_PRIVACY);
        } else if (v.equals(mViewHolder.getAppFunction())) {
            openAppInfoPage(v.getContext(), info.getFunctionDescUrl(), OSETNativeViewAdAppInfoWebViewActivity.URL_TYPE_FUNCTION);
        }
    }

}
