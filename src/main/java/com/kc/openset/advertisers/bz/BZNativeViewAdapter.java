/*
 * Adapts the Beizi fusion native unified ad to the project's native-view bridge. toLoadAd builds a
 * NativeUnifiedAd whose listener either caches the returned response or reports a load failure.
 * toShowAd later fills the caller's view holder from that cached response and places the holder's
 * container inside the response's own container view. The listener turns the SDK's shown, click
 * and failure callbacks into the bridge's impression, click, show-fail and load-fail events, using
 * the view holder stored at show time as the container. Win and loss notices go out through the ad
 * object, so bidSuccess and bidFail depend on an earlier toLoadAd, and destroyAd releases the
 * holder, the ad and the response.
 */
package com.kc.openset.advertisers.bz;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beizi.fusion.NativeUnifiedAd;
import com.beizi.fusion.NativeUnifiedAdListener;
import com.beizi.fusion.NativeUnifiedAdResponse;
import com.kc.openset.ad.base.ViewHolderManager;
import com.kc.openset.ad.base.bridge.BaseNativeViewBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.util.LoadDrawableListener;

import java.util.HashMap;
import java.util.List;

public class BZNativeViewAdapter extends BaseNativeViewBridge {


    /**
     * Set by createNativeAd at show time and read by the impression, click and close callbacks;
     * while it is null, before a show or after destroyAd, those callbacks pass a null container.
     */
    private ViewHolderManager.ViewHolder mViewHolder;
    private NativeUnifiedAd mNativeUnifiedAd;
    /**
     * Holds the response from onAdLoaded, stored only after it passes the multi-image check;
     * isUsable, getEcpm, the text getters and createNativeAd all read it.
     */
    private NativeUnifiedAdResponse mNativeUnifiedAdResponse;

    private static final String ADVERTISERS = "adscope";
    private static final String FRONT = "BZ";
    private static final String TAG = "BZNativeViewAdapter";

    /**
     * Last error code from onAdFailed, -1 until one arrives; bidFail compares it with 9999 to pick
     * the loss reason.
     */
    private int mLoadErrorCode = -1;

    @Override
    public String getParentAdId() {
        return "bz_native_view";
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    /**
     * A new ad object with this listener is built on every toLoadAd, with the bridge's default
     * load timeout and a final argument of 1.
     */
    private NativeUnifiedAd createAndSetAdAllListener() {
        return new NativeUnifiedAd(getActivity(), getPosId(), new NativeUnifiedAdListener() {
            @Override
            public void onAdLoaded(NativeUnifiedAdResponse nativeUnifiedAdResponse) {

                List<String> imgList = nativeUnifiedAdResponse.getImgList();
                // A response with no single image URL but more than one list image is the
                // multi-image material, which this adapter does not render; it is reported as a
                // load failure with code 70025 instead of being cached.
                if (TextUtils.isEmpty(nativeUnifiedAdResponse.getImageUrl())
                        && imgList != null
                        && imgList.size() > 1) {
                    doAdLoadFailed(String.valueOf(70025),
                            "倍孜自渲染广告加载成功，但是返回的广告素材类型不是当前适配支持的广告类型，目前支持的广告类型有 单图，视频，当前返回的广告素材类型是多图");
                    return;
                }

                // The response is cached before doAdLoadSuccess, so anything reacting to the
                // success can already read the price and material through it.
                mNativeUnifiedAdResponse = nativeUnifiedAdResponse;
                doAdLoadSuccess();
            }

            @Override
            public void onAdFailed(int errorCode) {
                mLoadErrorCode = errorCode;
                // The same failure callback serves both phases: once isLoadSuccess reports an
                // earlier successful load, the error goes out as a show failure; otherwise it goes
                // out as a load failure.
                if (isLoadSuccess()) {
                    doAdShowFail(String.valueOf(errorCode), "播放失败");
                } else {
                    doAdLoadFailed(String.valueOf(errorCode), "加载失败");
                }
            }

            @Override
            public void onAdShown() {
                doAdImp(mViewHolder == null ? null : mViewHolder.getContainerView());
            }

            @Override
            public void onAdClick() {
                doAdClick(mViewHolder == null ? null : mViewHolder.getContainerView());
            }

        }, getDefaultLoadTimeout(), 1);
    }


    @Override
    public boolean isUsable() {
        // The ad is usable only while a response is cached and its age on the elapsed-realtime
        // clock is strictly below the cache time; for example, a cache time of 1800000 with
        // exactly 1800000 elapsed already counts as expired.
        return mNativeUnifiedAdResponse != null
                && SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime();
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        // When lossAdData is null, adnId is left out of the map. highestLossPrice is one below
        // this ad's own eCPM, floored at zero: an eCPM of 500 gives 499, and an eCPM of 0 gives 0.
        if (mNativeUnifiedAd != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            int ecpm = getEcpm();
            hashMap.put("winPrice", String.valueOf(ecpm));
            if (lossAdData != null) {
                hashMap.put("adnId", BZInItAdapter.getADNInfo(lossAdData.getAdvertisers()));
            }
            hashMap.put("highestLossPrice", String.valueOf(Math.max(ecpm - 1, 0)));
            // The bridge receives the map's toString form, and the SDK win notice below receives
            // the same map.
            doBidSuccess(hashMap.toString());
            // 发送竞胜回传
            mNativeUnifiedAd.sendWinNotificationWithInfo(hashMap);
        } else {
            LogUtilsBridge.writeD(TAG, "竞胜上报失败，广告对象为空");
            // Without an ad object no notice can be sent, so an error log with code 70016 is
            // uploaded instead.
            requestErrorLogUpLoad(String.valueOf(70016), " nativeUnifiedAd=" + mNativeUnifiedAd, getErrorTypeOther());
        }
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean isLoss) {
        if (mNativeUnifiedAd != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("winPrice", String.valueOf(winAdData.getPrice()));
            hashMap.put("adnId", BZInItAdapter.getADNInfo(winAdData.getAdvertisers()));
            String lossReason;
            // The reason is "1" when isLoss is false. When isLoss is true, it is "2" if the last
            // load error was 9999 and "999" otherwise; for example, a loss after onAdFailed(9999)
            // sends "2".
            if (isLoss) {
                lossReason = mLoadErrorCode == 9999 ? "2" : "999";
            } else {
                lossReason = "1";
            }
            hashMap.put("lossReason", lossReason);
            doBidFail(hashMap.toString());
            // 发送竞败回传
            mNativeUnifiedAd.sendLossNotificationWithInfo(hashMap);
        } else {
            LogUtilsBridge.writeD(TAG, "竞败上报失败，广告对象为空");
            requestErrorLogUpLoad(String.valueOf(70017), " nativeUnifiedAd=" + mNativeUnifiedAd, getErrorTypeOther());
        }
    }

    @Override
    public void toLoadAd() {
        // Only starts the request; success or failure arrives later through the listener built
        // above.
        mNativeUnifiedAd = createAndSetAdAllListener();
        mNativeUnifiedAd.loadAd();
    }

    @Override
    public void toShowAd(final Activity activity, final ViewHolderManager.ViewHolder viewHolder) {
        createNativeAd(activity, viewHolder);
    }

    @Override
    public int getEcpm() {
        // With no cached response, an error with code 70043 is uploaded and the bridge's fallback
        // price is returned instead of the SDK price.
        if (mNativeUnifiedAdResponse != null) {
            return mNativeUnifiedAdResponse.getECPM();
        } else {
            requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
            return getAdObjIsNullBidDefaultPrice();
        }
    }

    @Override
    public void destroyAd() {
        // Clearing all three references makes isUsable false and leaves later callbacks with no
        // container.
        if (mViewHolder != null) {
            mViewHolder.destroy();
            mViewHolder = null;
        }
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd.destroy();
            mNativeUnifiedAd = null;
        }
        mNativeUnifiedAdResponse = null;
    }

    @Override
    public String getAdTitle() {
        // Returns an empty string before a load and after destroyAd.
        if (mNativeUnifiedAdResponse == null) {
            return "";
        }
        return mNativeUnifiedAdResponse.getTitle();
    }

    @Override
    public String getAdUserName() {
        if (mNativeUnifiedAdResponse == null) {
            return "";
        }
        // The description from the response serves as the user name.
        return mNativeUnifiedAdResponse.getDescription();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    /**
     * Expects the response cached by onAdLoaded. A null holder leaves the ad unrendered, and the
     * null is stored, so later callbacks get no container.
     */
    private void createNativeAd(Activity activity, ViewHolderManager.ViewHolder viewHolder) {
        mViewHolder = viewHolder;
        if (mViewHolder == null) {
            return;
        }
        // 设置CTA 和 标题、描述等信息
        String actionText = mNativeUnifiedAdResponse.getActionText();
        String desc = mNativeUnifiedAdResponse.getDescription();
        boolean video = mNativeUnifiedAdResponse.isVideo();
        String title = mNativeUnifiedAdResponse.getTitle();
        String iconUrl = mNativeUnifiedAdResponse.getIconUrl();
        String imageUrl = mNativeUnifiedAdResponse.getImageUrl();
        List<String> imageUrls = mNativeUnifiedAdResponse.getImgList();
        mNativeUnifiedAdResponse.getMaterialType();

        // The SDK's container becomes the ad root. When it is a FrameLayout it is set to full
        // width and content height, and it is emptied so a repeated show does not stack a second
        // copy of the holder.
        ViewGroup rootView = mNativeUnifiedAdResponse.getViewContainer();
        if (rootView instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(layoutParams);
            ((FrameLayout) rootView).removeAllViews();
        }
        // The SDK's video view is used only when the material is video.
        View adView = mNativeUnifiedAdResponse.getVideoView();
        mViewHolder.setTitle(title);
        mViewHolder.setIcon(activity, iconUrl);
        mViewHolder.setContent(desc);


        // Captured as a final local so the asynchronous drawable callbacks can reach the button.
        final Button act = mViewHolder.getAct();
        // An action text that is a web address is passed to the drawable loader: on success the
        // text is cleared and the drawable becomes the background; on failure the button is
        // hidden, as it is for an empty one. Any other action text is the button's label.
        if (!TextUtils.isEmpty(actionText) && !URLUtil.isNetworkUrl(actionText)) {
            mViewHolder.setAct(actionText);
        } else {
            ImgLoadUtilsBridge.getDrawable(activity, actionText, new LoadDrawableListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    if (act != null) {
                        act.setText("");
                        act.setBackground(drawable);
                    }
                }

                @Override
                public void onFail() {
                    if (act != null) {
                        act.setVisibility(View.GONE);
                    }
                }
            });
        }


        ViewGroup mediaView = mViewHolder.getMediaView();
        // The source image, the ad-source label and the app-info row are always hidden for this
        // network.
        mViewHolder.hideSourceImg();
        mViewHolder.hideAdSource();
        mViewHolder.setAppInfoVisibility(false);
        // With no media view, no material is shown. A non-video ad with neither a single URL nor
        // any list entry still gets an empty image view.
        if (mediaView != null) {
            if (video) {
                mediaView.addView(adView);
            } else {
                // 非视频素材：优先加载单图，否则取图片列表的第一张
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImgLoadUtilsBridge.loadImage(getContext(), imageUrl, imageView);
                } else {
                    if (imageUrls != null && !imageUrls.isEmpty()) {
                        ImgLoadUtilsBridge.loadImage(getContext(), imageUrls.get(0), imageView);
                    }
                }
                mediaView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Adding the SDK root means a tap anywhere on the ad, not only on the holder's own click
        // views, is registered with the SDK below.
        List<View> clickViews = mViewHolder.getClickViews();
        clickViews.add(rootView);
        // The close view reports a close with whichever holder is current when it is tapped.
        mViewHolder.setClickListener(mViewHolder.getCloseView(), view ->
                doAdClose(mViewHolder == null ? null : mViewHolder.getContainerView())
        );
        if (rootView != null) {
            // The holder's layout goes inside the SDK container. Registering click views comes
            // last, after the view tree is assembled and viewLoadToShow has received the root.
            rootView.addView(mViewHolder.getContainerView());
        }
        viewLoadToShow(rootView);
        // clickViews:需要触发跳转的View列表
        mNativeUnifiedAdResponse.registerViewForInteraction(clickViews);
    }
}
