/*
 * Builds self-rendered native ad views from a KsNativeAd in three layouts: video, a group of three
 * images, and a single image. Each public builder inflates its layout and wraps it in a holder
 * subclass that finds the shared child views. It adds the SDK rotate view centered in the video
 * container when the ad enables it, then calls bindCommonData. bindCommonData registers click
 * views with the SDK, forwards show, click and video-error events to the caller's listener, and
 * fills in the icon, texts and logo. For app-download ads, a download listener keeps the action
 * button text current. A static weak reference holds only the most recent single-image holder, and
 * destroy() clears it.
 */
package com.kc.openset.advertisers.ks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsApkDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 快手混合模板自渲染View
 */

public class KSMixAdViewUtil {

    private static final String TAG = "KSMixAdViewUtil";
    /**
     * This field is static, so it is shared by every ad built here. Only getSingleImageItemView
     * sets it, so each new single-image view replaces the previous one and destroy() reaches only
     * the latest. Being weak, it does not keep the holder alive once its views are gone.
     */
    private static WeakReference<AdSingleImageViewHolder> mViewHolder;

    /**
     * The SDK video view is added to the video container before bindCommonData runs.
     * bindCommonData registers that container's first child as a click view, so reversing the
     * order would register the rotate view or null instead.
     */
    public static View getVideoItemView(Activity activity, KsNativeAd ksAd, KSMixNativeAdInteractionListener adInteractionListener) {
        View adItemView = LayoutInflater.from(activity).inflate(R.layout.oset_ks_native_item_video, null, false);

        AdVideoViewHolder adViewHolder = new AdVideoViewHolder(adItemView);

        // Only playback errors reach the caller, as a show failure; the other playback callbacks
        // do nothing.
        ksAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayPause() {

            }

            @Override
            public void onVideoPlayResume() {

            }

            @Override
            public void onVideoPlayComplete() {

            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (adInteractionListener != null) {
                    // The SDK code and extra are joined into the message; for example, code 3 and
                    // extra 7 give "3, 7".
                    adInteractionListener.onAdShowFail(String.valueOf(70031), code + ", " + extra);
                }
            }

            @Override
            public void onVideoPlayReady() {

            }
        });
        View videoView = ksAd.getVideoView(activity,
                new KsAdVideoPlayConfig.Builder()
                        //控制video是否有声音播放
                        .videoSoundEnable(true)
                        //控制允许video播放的网络类型
                        .videoAutoPlayType(1)
                        .build());
        // The view is attached only when it has no parent, because addView throws
        // IllegalStateException for a child that already has one. removeAllViews empties the
        // container first.
        if (videoView != null && videoView.getParent() == null) {
            adViewHolder.mAdVideoContainer.removeAllViews();
            adViewHolder.mAdVideoContainer.addView(videoView);
        }
        // The rotate view is added after the video, so it draws on top of it in the FrameLayout,
        // centered at its own size.
        if (ksAd.enableRotate()) {
            final View rotateView = ksAd.getRotateView(activity);
            if (rotateView != null) {
                final FrameLayout.LayoutParams rotateViewLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rotateViewLayoutParams.gravity = Gravity.CENTER;
                adViewHolder.mAdVideoContainer.addView(rotateView, rotateViewLayoutParams);
            }
        }
        bindCommonData(activity, (ViewGroup) adItemView, adViewHolder, ksAd, adInteractionListener);
        return adItemView;
    }

    /**
     * No video view is placed here, so the video container holds at most the rotate view.
     */
    public static View getGroupImageItemView(Activity activity, KsNativeAd ksAd, KSMixNativeAdInteractionListener adInteractionListener) {
        View adItemView = LayoutInflater.from(activity).inflate(R.layout.oset_ks_native_item_group_image, null, false);
        AdGroupImageViewHolder adViewHolder = new AdGroupImageViewHolder(adItemView);
        if (ksAd.enableRotate()) {
            final View rotateView = ksAd.getRotateView(activity);
            if (rotateView != null) {
                final FrameLayout.LayoutParams rotateViewLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rotateViewLayoutParams.gravity = Gravity.CENTER;
                adViewHolder.mAdVideoContainer.addView(rotateView, rotateViewLayoutParams);
            }
        }
        bindCommonData(activity, (ViewGroup) adItemView, adViewHolder, ksAd, adInteractionListener);
        List<KsImage> imageList = ksAd.getImageList();

        if (imageList != null && !imageList.isEmpty()) {
            // The index picks the slot: 0 goes left, 1 goes middle, 2 goes right, and entries past
            // the third are ignored. A null or invalid image leaves its slot blank without
            // shifting later images. For example, with four images and the second invalid, left
            // gets image 0, middle stays empty, right gets image 2, and image 3 is skipped.
            for (int i = 0; i < imageList.size(); i++) {
                KsImage image = ksAd.getImageList().get(i);
                if (image != null && image.isValid()) {
                    if (i == 0) {
                        loadImage(activity, image.getImageUrl(), adViewHolder.mAdImageLeft);
                    } else if (i == 1) {
                        loadImage(activity, image.getImageUrl(), adViewHolder.mAdImageMid);
                    } else if (i == 2) {
                        loadImage(activity, image.getImageUrl(), adViewHolder.mAdImageRight);
                    }
                }
            }
        }
        return adItemView;
    }

    public static View getSingleImageItemView(Activity activity, KsNativeAd ksAd, KSMixNativeAdInteractionListener adInteractionListener) {
        View adItemView = LayoutInflater.from(activity).inflate(R.layout.oset_ks_native_item_single_image, null, false);
        AdSingleImageViewHolder adViewHolder = new AdSingleImageViewHolder(adItemView);
        // Recording the holder lets destroy() release its views later.
        mViewHolder = new WeakReference<>(adViewHolder);
        if (ksAd.enableRotate()) {
            final View rotateView = ksAd.getRotateView(activity);
            if (rotateView != null) {
                final FrameLayout.LayoutParams rotateViewLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rotateViewLayoutParams.gravity = Gravity.CENTER;
                adViewHolder.mAdVideoContainer.addView(rotateView, rotateViewLayoutParams);
            }
        }
        bindCommonData(activity, (ViewGroup) adItemView, adViewHolder, ksAd, adInteractionListener);
        // Only the first image is shown; if it is null or invalid, the image view stays empty.
        if (ksAd.getImageList() != null && !ksAd.getImageList().isEmpty()) {
            KsImage image = ksAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                loadImage(activity, image.getImageUrl(), adViewHolder.mAdImage);
            }
        }
        return adItemView;
    }

    /**
     * Shared binding for all three layouts. It registers the click map with the SDK and relays
     * show and click events to the caller's listener, which may be null.
     */
    private static void bindCommonData(Activity activity, ViewGroup adItemView, AdBaseViewHolder holder, KsNativeAd ksAd, KSMixNativeAdInteractionListener adInteractionListener) {
        // every registered view uses the same click area type
        Map<View, Integer> clickViews = new HashMap<>();
        clickViews.put(holder.mAdContainer, 2);
        clickViews.put(holder.mAdConvertBtn, 2);
        clickViews.put(holder.mAdIcon, 2);
        clickViews.put(holder.mAdName, 2);
        clickViews.put(holder.mAdDesc, 2);
        // Media views are added per layout: the single-image picture, or whatever is first in the
        // video container for video. The group layout adds none of its three images.
        if (holder instanceof AdSingleImageViewHolder) {
            clickViews.put(((AdSingleImageViewHolder) holder).mAdImage, 2);
        }
        if (holder instanceof AdVideoViewHolder) {
            clickViews.put(holder.mAdVideoContainer.getChildAt(0), 2);
        }
        // Show and click events arrive only through this registration. The two download-dialog
        // callbacks only write to the log.
        ksAd.registerViewForInteraction(activity, adItemView, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdShow();
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }

            @Override
            public void onDownloadTipsDialogShow() {
                LogUtilsBridge.writeD(TAG, "广告展示下载合规弹窗: ");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                LogUtilsBridge.writeD(TAG, "广告关闭下载合规弹窗: ");
            }
        });

        String icon = ksAd.getAppIconUrl();
        // TextUtils.isEmpty also covers a null URL, in which case the icon is hidden instead of
        // loaded.
        if (!TextUtils.isEmpty(icon)) {
            loadImage(activity, icon, holder.mAdIcon);
            holder.mAdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mAdIcon.setVisibility(View.GONE);
        }
        holder.mAdConvertBtn.setText(ksAd.getActionDescription());
        loadImage(activity, ksAd.getAdSourceLogoUrl(1), holder.mAdLogoIcon);
        // interaction type 1 is an app download ad
        if (ksAd.getInteractionType() == 1) {
            holder.mAdName.setText(ksAd.getAppName());
            // Only download ads get the listener, so only their button text changes after binding.
            bindDownloadListener(holder, ksAd);
        } else {
            holder.mAdName.setText(ksAd.getProductName());
        }
        holder.mAdDesc.setText(ksAd.getAdDescription());
        // Tapping dislike only logs; it does not remove the view or notify the caller.
        holder.mDislikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtilsBridge.writeD(TAG, "点击不喜欢广告" + ksAd.getAppName());
            }
        });
        String source = ksAd.getAdSource();
        // With no source from the ad, the label keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(source)) {
            holder.mAdSourceDesc.setText(source);
        }
    }

    /**
     * Keeps the action button text in step with the download state. When the material type is 8,
     * every state shows the ad's action description instead of the fixed download texts. After
     * destroy() the updates are dropped.
     */
    private static void bindDownloadListener(AdBaseViewHolder adBaseViewHolder, KsNativeAd ksAd) {
        ksAd.setDownloadListener(new KsApkDownloadListener() {
            @Override
            public void onIdle() {
                // Idle and failed states show the action description whatever the material type
                // is.
                setConvertText(adBaseViewHolder, ksAd.getActionDescription());
            }

            @Override
            public void onDownloadStarted() {
                setConvertText(adBaseViewHolder, ksAd.getMaterialType() == 8 ? ksAd.getActionDescription() : "开始下载");
            }

            @Override
            public void onProgressUpdate(int progress) {
                if (ksAd.getMaterialType() == 8) {
                    setConvertText(adBaseViewHolder, ksAd.getActionDescription());
                } else {
                    // Progress 45 shows as "45/100".
                    setConvertText(adBaseViewHolder, String.format("%s/100", progress));
                }
            }

            @Override
            public void onDownloadFinished() {
                setConvertText(adBaseViewHolder, ksAd.getMaterialType() == 8 ? ksAd.getActionDescription() : "立即安装");
            }

            @Override
            public void onInstalled() {
                setConvertText(adBaseViewHolder, ksAd.getMaterialType() == 8 ? ksAd.getActionDescription() : "立即打开");
            }

            @Override
            public void onDownloadFailed() {
                setConvertText(adBaseViewHolder, ksAd.getActionDescription());
            }

            @Override
            public void onPaused(int progress) {
                setConvertText(adBaseViewHolder, ksAd.getMaterialType() == 8 ? ksAd.getActionDescription() : "恢复下载");
            }
        });
    }

    /**
     * Sets the action button text, unless destroy() has already let go of the holder's views.
     */
    private static void setConvertText(AdBaseViewHolder holder, String text) {
        if (holder.mAdConvertBtn != null) {
            holder.mAdConvertBtn.setText(text);
        }
    }

    /**
     * All image loads in this class go through the bridge loader.
     */
    private static void loadImage(Context context, String url, ImageView imageView) {
        ImgLoadUtilsBridge.loadImage(context, url, imageView);
    }

    /**
     * Clears the latest single-image holder's view fields, so later download callbacks do nothing
     * through setConvertText's null check, then drops the reference. Calling it again, or before
     * any single-image view exists, does nothing.
     */
    public static void destroy() {
        if (mViewHolder != null && mViewHolder.get() != null) {
            mViewHolder.get().destroy();
        }
        mViewHolder = null;
    }

    /**
     * Each builder accepts null here; every callback site checks for null before calling.
     */
    public interface KSMixNativeAdInteractionListener {
        public void onAdShow();

        public void onAdShowFail(String errCode, String errMsg);

        public void onAdClicked();
    }

    /**
     * Looks up the views shared by every layout. findViewById returns null for an id the inflated
     * layout lacks.
     */
    private static class AdBaseViewHolder {
        ImageView mAdIcon;
        TextView mAdName;
        TextView mAdDesc;
        TextView mAdConvertBtn;
        ImageView mDislikeBtn;
        ImageView mAdLogoIcon;
        TextView mAdSourceDesc;
        ViewGroup mAdContainer;
        FrameLayout mAdVideoContainer;

        AdBaseViewHolder(View view) {
            mAdIcon = view.findViewById(R.id.oset_ks_app_icon);
            mAdName = view.findViewById(R.id.oset_ks_app_title);
            mAdDesc = view.findViewById(R.id.oset_ks_app_desc);
            mAdConvertBtn = view.findViewById(R.id.oset_ks_app_download_btn);
            mDislikeBtn = view.findViewById(R.id.oset_ks_ad_dislike);
            mAdLogoIcon = view.findViewById(R.id.oset_ks_ksad_logo_icon);
            mAdSourceDesc = view.findViewById(R.id.oset_ks_ksad_logo_text);
            mAdContainer = view.findViewById(R.id.oset_ks_ad_container);
            mAdVideoContainer = view.findViewById(R.id.oset_ks_video_container);
        }

        /**
         * Nulls every shared view reference so the holder no longer keeps the views alive. Code
         * that runs after this must null-check these fields, as setConvertText does.
         */
        void destroy() {
            mAdIcon = null;
            mAdName = null;
            mAdDesc = null;
            mAdConvertBtn = null;
            mDislikeBtn = null;
            mAdLogoIcon = null;
            mAdSourceDesc = null;
            mAdContainer = null;
            mAdVideoContainer = null;
        }

    }

    private static class AdSingleImageViewHolder extends AdBaseViewHolder {
        ImageView mAdImage;

        AdSingleImageViewHolder(View view) {
            super(view);
            mAdImage = view.findViewById(R.id.oset_ks_ad_image);
        }
    }

    /**
     * Adds nothing to the base holder; the video goes into the base class's mAdVideoContainer.
     */
    private static class AdVideoViewHolder extends AdBaseViewHolder {
        AdVideoViewHolder(View view) {
            super(view);
        }
    }

    private static class AdGroupImageViewHolder extends AdBaseViewHolder {
        ImageView mAdImageLeft;
        ImageView mAdImageMid;
        ImageView mAdImageRight;

        AdGroupImageViewHolder(View view) {
            super(view);
            mAdImageLeft = view.findViewById(R.id.oset_ks_ad_image_left);
            mAdImageMid = view.findViewById(R.id.oset_ks_ad_image_mid);
            mAdImageRight = view.findViewById(R.id.oset_ks_ad_image_right);
        }

        /**
         * Also releases the three image slots along with the shared views.
         */
        @Override
        void destroy() {
            super.destroy();
            mAdImageLeft = null;
            mAdImageMid = null;
            mAdImageRight = null;
        }
    }
}
