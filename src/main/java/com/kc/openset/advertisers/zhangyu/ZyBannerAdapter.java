/*
 * Presents an Octopus native ad as a self-drawn banner. toLoadAd sets the SDK timeout, creates a
 * NativeAd with a listener and starts the load. onAdLoaded stores the response and reports
 * success. toShowAd inflates the banner layout, fills it from that response, binds the click and
 * close views, and passes the view to bannerLoadToShow. Bidding outcomes go to the NativeAd
 * through win and loss notices. nativeAd, nativeAdResponse and bannerViewRef are the shared state,
 * and showing needs a stored response.
 */
package com.kc.openset.advertisers.zhangyu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.openset.ad.base.bridge.BaseBannerBridge;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 章鱼横幅广告对外调用类
 */
public class ZyBannerAdapter extends BaseBannerBridge {

    /**
     * Created in toLoadAd. It supplies the price, the request id, validity and the bid notices.
     */
    private NativeAd nativeAd;
    /**
     * Set only from a non-null onAdLoaded result. It supplies the material and performs the view
     * binding.
     */
    private NativeAdResponse nativeAdResponse;
    /**
     * Held weakly, so event callbacks do not keep the banner alive. Callbacks pass null once the
     * view is collected or after destroyAd.
     */
    private WeakReference<View> bannerViewRef;

    /**
     * A null response is treated as load failure 70020 rather than success.
     */
    private NativeAdListener createAdListener() {
        return new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAdResponse response) {
                if (response == null) {
                    doAdLoadFailed(String.valueOf(70020),"章鱼banner信息流广告加载成功，但是返回对象为空。nativeAdResponse=null!");
                    return;
                }
                nativeAdResponse = response;
                doAdLoadSuccess();
            }

            @Override
            public void onAdFailed(int code) {
                doAdLoadFailed(String.valueOf(code),"章鱼banner信息流广告加载失败!");
            }
        };
    }

    private void showBannerView(Activity activity){
        // The view is inflated without a parent. bannerLoadToShow is given the root later.
        View bannerView = LayoutInflater.from(activity).inflate(R.layout.oset_zy_banner, null);
        ImageView ivBannerImg = bannerView.findViewById(R.id.iv_zy_banner_img);
        FrameLayout flBannerVideo = bannerView.findViewById(R.id.fl_zy_banner_video);
        TextView tvBannerContent = bannerView.findViewById(R.id.tv_zy_banner_content);
        TextView tvBannerTitle = bannerView.findViewById(R.id.tv_zy_banner_title);
        Button btnBannerAct = bannerView.findViewById(R.id.btn_zy_banner_act);
        ImageView ivBannerClose = bannerView.findViewById(R.id.iv_zy_banner_close);

        String title = nativeAdResponse.getTitle();
        String description = nativeAdResponse.getDescription();
        String buttonText = nativeAdResponse.getButtonText();
        nativeAdResponse.getIconUrl();
        String imageUrl = nativeAdResponse.getImageUrl();
        nativeAdResponse.getImageUrls();
        nativeAdResponse.getInteractionType();
        nativeAdResponse.getComplianceInfo();
        nativeAdResponse.getLogoUrl();

        tvBannerTitle.setText(title);
        tvBannerContent.setText(description);
        btnBannerAct.setText(buttonText);

        // Video is chosen when isVideo is true or the material type is 2. Otherwise the video
        // frame is hidden, and the image is loaded with the banner radius only when its URL is
        // non-empty.
        if (nativeAdResponse.isVideo() || nativeAdResponse.getMaterialType() == 2) {
            ivBannerImg.setVisibility(View.GONE);
            flBannerVideo.addView(nativeAdResponse.getVideoView(activity));
        } else {
            flBannerVideo.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(imageUrl)){
                ImgLoadUtilsBridge.loadImage(activity,imageUrl,ivBannerImg,getBannerImgRadius());
            }
        }

        // The root and every content view are clickable. The close icon is left out because it is
        // passed to the SDK separately as the close view.
        ArrayList<View> clickView = new ArrayList<>();
        clickView.add(bannerView);
        clickView.add(ivBannerImg);
        clickView.add(flBannerVideo);
        clickView.add(tvBannerContent);
        clickView.add(tvBannerTitle);
        clickView.add(btnBannerAct);
        // This must be set before bindNativeView, which reads the root back from this reference as
        // the binding container.
        bannerViewRef = new WeakReference<>(bannerView);

        bindNativeView(clickView, ivBannerClose);
        bannerLoadToShow(bannerView);
    }


    private void bindNativeView(ArrayList<View> clickView, ImageView ivBannerClose) {
        // The inflated root is cast to ViewGroup and the close icon is wrapped as a one-element
        // list.
        nativeAdResponse.bindUnifiedView((ViewGroup) bannerViewRef.get(), clickView, Collections.singletonList(ivBannerClose), new NativeAdEventListener() {
            @Override
            public void onADExposed() {
                doAdImp(bannerViewRef == null ? null : bannerViewRef.get());
            }

            @Override
            public void onAdClick() {
                doAdClick(bannerViewRef == null ? null : bannerViewRef.get());
            }

            @Override
            public void onAdRenderFailed(int code) {
                doAdShowFail(String.valueOf(code),"章鱼信息流自渲染广告渲染失败!");
            }

            @Override
            public void onAdClose() {
                doAdClose(bannerViewRef == null ? null : bannerViewRef.get());
            }


        });
    }

    @Override
    public boolean isLoadByActivity() {
        // Loading uses getContext() rather than an activity.
        return false;
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean isLoadFail) {
        if (nativeAd == null) {
            LogUtilsBridge.writeD(getLogTag(), "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " mNativeAd=" + nativeAd, getErrorTypeOther());
            return;
        }
        // The loss reason follows a fixed order: 1006 if the load failed, else 1002 if the ad is
        // still usable, else 1005.
        int winPrice = winAdData.getPrice();
        String lossReason;
        if (isLoadFail) {
            lossReason = "1006";
        } else if (isUsable()) {
            lossReason = "1002";
        } else {
            lossReason = "1005";
        }
        String winAdvertiser = winAdData.getAdvertisers();
        // 将第三方的广告主字符串转换为章鱼广告sdk识别的广告主字符串
        String octopusWinAdvertiser = AdvertiserCodeMapper.mapAdvertiser(winAdvertiser);

        // The notice goes to the SDK before the base class is told. The log line also reads the
        // price through getEcpm.
        nativeAd.sendLossNotice(winPrice, lossReason, octopusWinAdvertiser);
        doBidFail();
        LogUtilsBridge.writeD(getLogTag(), "竞败上报成功 章鱼价格:" + getEcpm() + "  竞胜信息:" + winAdData + " isLoadFail:" + isLoadFail);
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        // On a win, the notice carries a second price that BaseConfig derives from getPrice(), not
        // the raw own price.
        if (nativeAd != null) {
            int secondPrice = BaseConfig.getSecondPrice(getPrice());
            nativeAd.sendWinNotice(secondPrice);
            doBidSuccess();
            LogUtilsBridge.writeD(getLogTag(), "竞胜上报成功 章鱼价格:" + getEcpm() + " 上报二价:" + secondPrice);
        } else {
            LogUtilsBridge.writeD(getLogTag(), "竞胜上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70016), " mNativeAd=" + nativeAd, getErrorTypeOther());
        }
    }

    @Override
    public void destroyAd() {
        // Releases both SDK objects and the view reference, so isUsable becomes false afterwards.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (nativeAdResponse != null) {
            nativeAdResponse.destroy();
            nativeAdResponse = null;
        }
        bannerViewRef = null;
    }

    @Override
    public String getAdTitle() {
        // Returns an empty string rather than null when there is no response or no compliance
        // info.
        if (nativeAdResponse == null) {
            return "";
        }
        return nativeAdResponse.getTitle();
    }

    @Override
    public String getAdUserName() {
        if (nativeAdResponse == null) {
            return "";
        }
        if (nativeAdResponse.getComplianceInfo() == null) {
            return "";
        }
        return nativeAdResponse.getComplianceInfo().getAppName();
    }

    @Override
    public int getEcpm() {
        // The price comes straight from the SDK. A null ad logs 70043 and returns the base
        // default.
        if (nativeAd != null) {
            return nativeAd.getPrice();
        }
        requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
        return getAdObjIsNullBidDefaultPrice();
    }

    @Override
    public String getParentAdId() {
        if (nativeAd != null) {
            return nativeAd.getRequestId();
        }
        return "zy_banner";
    }

    @Override
    public boolean isUsable() {
        // Usability depends on the SDK's own validity check plus a stored response. No cache time
        // is checked here.
        return nativeAd != null && nativeAd.isValid() && nativeAdResponse != null;
    }

    @Override
    public void toLoadAd() {
        // The timeout is set on the Octopus class before the ad is created, so it applies to this
        // load.
        Octopus.setTimeout(getDefaultLoadTimeout());
        // 创建广告
        nativeAd = new NativeAd(getContext(), getPosId(), createAdListener());
        nativeAd.openAdInNativeBrowser(true);
        // 加载广告
        nativeAd.loadAd();
    }

    @Override
    public void toShowAd(Activity activity) {
        // This needs onAdLoaded to have stored a response first, because showBannerView reads it
        // without a null check.
        showBannerView(activity);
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
     * These constants are the values returned by getLogTag, getAdFront and getAdvertisers.
     */
    private final static String TAG = "ZYBannerAdapter";
    private final static String FRONT = "ZY";
    private final static String ADVERTISERS = "zhangyu";


}
