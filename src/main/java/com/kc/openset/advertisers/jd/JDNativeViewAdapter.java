/*
 * Loads one self-rendered native ad through JADNative and renders it into a caller-supplied
 * ViewHolder: title, description, source, logos, and either a video player or the first image.
 * toLoadAd must run first, because its load listener stores the first material item, and
 * createNativeAd does nothing until that item exists. Registering the container with JADNative
 * routes the SDK's click, close and exposure callbacks into the base class's events. Playback
 * state (mute, duration, completion, page paused) lives in fields shared by the player callbacks,
 * the activity pause and resume hooks and the VisibleFrameLayout listener, which all pause or
 * resume the player and report progress to the SDK's video reporter.
 */
package com.kc.openset.advertisers.jd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.jd.ad.sdk.nativead.JADNativeWidget;
import com.kc.openset.ad.base.ViewHolderManager;
import com.kc.openset.ad.base.bridge.BaseNativeViewBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.ScreenUtilBridge;
import com.kc.openset.sdk.apiad.tools.ApiVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 京东自渲染信息流广告适配器
 */
public final class JDNativeViewAdapter extends BaseNativeViewBridge {

    private static final String ADVERTISERS = "jingdong";
    private static final String FRONT = "JD";
    private static final String TAG = JDNativeViewAdapter.class.getSimpleName();

    private JADNative mJadNative;
    private JADMaterialData mJadMaterialData;
    private ApiVideoPlayer mVideoPlayer;
    private ViewHolderManager.ViewHolder mViewHolder;
    /**
     * Starts true, so a new video plays muted until the mute icon is tapped.
     */
    private boolean mIsMute = true;
    /**
     * Total length in milliseconds, set in onVideoStart. It stays zero until playback begins, and
     * the visibility listener ignores changes while it is zero.
     */
    private long mVideoTotalDuration;
    /**
     * Once set, onVideoPaused and onVideoResumed do nothing, so scrolling or page resume cannot
     * restart a finished video.
     */
    private boolean mIsVideoComplete = false;
    /**
     * True while the hosting activity is paused, so visibility changes during that time cannot
     * resume playback.
     */
    private boolean mPageIsPaused = false;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getParentAdId() {
        return "jd_native_view";
    }

    @Override
    public void destroyAd() {
        if (mJadNative != null) {
            mJadNative.destroy();
            mJadNative = null;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.destroy();
        }
    }

    @Override
    public void onShowActivityPaused() {
        super.onShowActivityPaused();
        // The flag is set before pausing so that visibility callbacks arriving while the page is
        // in the background are ignored.
        mPageIsPaused = true;
        onVideoPaused();
    }

    @Override
    public void onShowActivityResumed() {
        super.onShowActivityResumed();
        mPageIsPaused = false;
        onVideoResumed();
    }

    @Override
    public boolean isUsable() {
        return mJadNative != null
                && (SystemClock.elapsedRealtime() - getStartCacheTime()) < getDefaultCacheTime();
    }

    @Override
    public void toLoadAd() {
        // The requested image is screen width in dp by width / 1.5, a 3:2 ratio. For example, 360
        // dp gives 360 × 240.
        float sw = ScreenUtilBridge.getScreenWidthByDp(getContext());
        JADSlot jadSlot = new JADSlot.Builder()
                .setSlotID(getPosId())
                .setImageSize(sw, (int) (sw / 1.5f))
                .setAdType(2)
                .build();
        // The field is assigned before loadAd because the load listener reads the data list from
        // mJadNative.
        mJadNative = new JADNative(jadSlot);
        mJadNative.loadAd(createAndSetAdLoadListener());
    }

    @Override
    public void toShowAd(Activity activity, ViewHolderManager.ViewHolder viewHolder) {
        createNativeAd(activity, viewHolder);
    }

    @Override
    public int getEcpm() {
        if (mJadNative != null) {
            try {
                // 获取广告物料返回的价格
                return mJadNative.getJADExtra().getPrice();
            } catch (Exception e) {
                // 价格返回异常
                requestErrorLogUpLoad(String.valueOf(70035),
                        "价格返回异常，异常信息=" + e.getMessage());
                // 使用默认底价
                return getExceptionBidDefaultPrice();
            }
        }
        // 价格获取异常
        requestErrorLogUpLoad(String.valueOf(70043),
                "价格获取异常，广告对象为空");
        return getAdObjIsNullBidDefaultPrice();
    }

    @Override
    public String getRawEcpm() {
        // The same price as a string, without the fallbacks of getEcpm; returns null when no ad
        // object exists.
        return mJadNative != null ? String.valueOf(mJadNative.getJADExtra().getPrice()) : null;
    }

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public void bidSuccess(LossAdData adData) {
        log("京东广告竞价成功，无需上报 = " + getPrice());
    }

    @Override
    public void bidFail(WinAdData adData, boolean isTimeOut) {
        log("京东广告竞价失败，无需上报，竞胜方= " + adData.getAdvertisers() + ", " + adData.getPrice());
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    /************************* 视频播放管理部分 **********************/
    private View createAndPlayVideo(String videoUrl, Context context) {

        // Builds a black frame holding a full-size TextureView and a mute icon, starts playback
        // into it, and returns the frame for the caller to place in the media view.
        final VisibleFrameLayout visibleFrameLayout = new VisibleFrameLayout(context);
        TextureView textureView = new TextureView(context);
        ImageView muteButton = new ImageView(context);

        // 组装布局
        final int mediaViewWidth = mViewHolder.getMediaView().getMeasuredWidth();
        // A width of zero means the media view has not been laid out yet. In that case the frame
        // is sized after layout to whatever part of it is visible, and it is left unchanged if
        // nothing is visible.
        if (mediaViewWidth == 0) {
            // 媒体视图尚未完成布局时宽度为0，待布局后按可见区域设置大小
            visibleFrameLayout.post(() -> {
                Rect rect = new Rect();
                boolean isVisible = visibleFrameLayout.getLocalVisibleRect(rect);
                if (isVisible) {
                    ViewGroup.LayoutParams lp = visibleFrameLayout.getLayoutParams();
                    lp.width = rect.width();
                    lp.height = rect.height();
                    visibleFrameLayout.setLayoutParams(lp);
                }
            });
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int mediaSpecSetType = mJadMaterialData.getMediaSpecSetType();
            // 竖版视频
            boolean isVerticalVideo = mediaSpecSetType == 10008;

            layoutParams.width = mediaViewWidth;
            // Integer arithmetic with the media view's width. For a width of 1080, a vertical
            // video (type 10008) gets a height of 1080 × 16 / 9 = 1920, and any other type gets
            // 1080 × 9 / 16 = 607.
            layoutParams.height = isVerticalVideo ? (mediaViewWidth * 16 / 9) : (mediaViewWidth * 9 / 16);
            visibleFrameLayout.setLayoutParams(layoutParams);
        }

        visibleFrameLayout.addView(textureView);
        visibleFrameLayout.addView(muteButton);
        visibleFrameLayout.setBackgroundColor(Color.BLACK);

        FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoViewLayoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(videoViewLayoutParams);

        // The mute icon is 20 dp square and sits 5 dp from the frame's top-left corner.
        int dp5 = ScreenUtilBridge.dip2px(context, 5);
        FrameLayout.LayoutParams muteButtonLayoutParams = new FrameLayout.LayoutParams(
                ScreenUtilBridge.dip2px(context, 20), ScreenUtilBridge.dip2px(context, 20));
        muteButtonLayoutParams.setMargins(dp5, dp5, 0, 0);
        muteButton.setLayoutParams(muteButtonLayoutParams);
        muteButton.setImageResource(R.mipmap.od_mute);
        // Stays hidden until onVideoStart, so it cannot be tapped before the player is running.
        muteButton.setVisibility(View.INVISIBLE);
        // 添加静音控制按钮点击处理
        muteButton.setOnClickListener(view -> {
            if (mVideoPlayer == null) {
                return;
            }
            // Flips the shared mute flag, applies it to the player and switches the icon to match.
            mIsMute = !mIsMute;
            mVideoPlayer.setVolume(mIsMute);
            muteButton.setImageResource(mIsMute ? R.mipmap.oset_jad_mute : R.mipmap.oset_jad_voiced);
        });

        // 创建视频播放器
        mVideoPlayer = new ApiVideoPlayer().init(context, textureView);
        // 开始播放并监听播放状态
        mVideoPlayer.start(videoUrl, new ApiVideoPlayer.ADVPlayerListener() {
            @Override
            public void onVideoStart(MediaPlayer mediaPlayer, long videoDuration) {
                log("开始播放 ");
                // The duration is stored here so the completion and error reports can later
                // convert it to seconds.
                mVideoTotalDuration = videoDuration;
                mVideoPlayer.changeVideoSize();
                muteButton.setVisibility(View.VISIBLE);
                // 视频如果设置了静音，则播放器静音
                if (mIsMute) {
                    // Muting is applied on the raw MediaPlayer at start because mIsMute begins
                    // true but the player is not told before this point.
                    mediaPlayer.setVolume(0, 0);
                }
                mJadNative.getJADVideoReporter().reportVideoStart(1f);
            }

            @Override
            public void onVideoPause() {
                log("暂停播放");
                // Milliseconds are rounded to whole seconds with Math.round. For example, 2499 ms
                // becomes 2 and 2500 ms becomes 3.
                int currentPositionInSeconds = Math.round(mVideoPlayer.getCurrentPosition() / 1000.0f);
                mJadNative.getJADVideoReporter().reportVideoPause(currentPositionInSeconds);
            }

            @Override
            public void onVideoResume(long playPosition) {
                log("恢复播放");
                int currentPositionInSeconds = Math.round(playPosition / 1000.0f);
                mJadNative.getJADVideoReporter().reportVideoResume(currentPositionInSeconds);
            }

            @Override
            public void onVideoComplete() {
                log("视频播放结束");
                // Setting this flag stops later pause and resume calls from touching the finished
                // player.
                mIsVideoComplete = true;
                int videoTotalTimeInSeconds = Math.round(mVideoTotalDuration / 1000.f);
                mJadNative.getJADVideoReporter().reportVideoCompleted(videoTotalTimeInSeconds);
            }

            @Override
            public void onVideoError(String errorMessage) {
                log("视频播放错误: " + errorMessage);
                // Reports the stored total length in seconds together with the player's error
                // codes; if the error comes before start, the length is 0.
                long videoTotalTimeInSeconds = Math.round(mVideoTotalDuration / 1000.f);
                // 发生错误时调用播放器的 getOnErrorWhat() 和 getOnErrorExtra()，将错误码上报
                mJadNative.getJADVideoReporter().reportVideoError(videoTotalTimeInSeconds,
                        mVideoPlayer.getOnErrorWhat(), mVideoPlayer.getOnErrorExtra());
            }
        });
        // 通知京东即将开始播放
        mJadNative.getJADVideoReporter().reportVideoWillStart();

        visibleFrameLayout.setOnViewVisibilityChangedListener((visible) -> {
            // Pausing and resuming are driven only by visibility while the page is active, a
            // player exists and playback has started.
            if (mPageIsPaused || mVideoPlayer == null || mVideoTotalDuration == 0) {
                return;
            }
            if (visible) {
                onVideoResumed();
            } else {
                onVideoPaused();
            }
        });
        return visibleFrameLayout;
    }

    private void onVideoPaused() {
        // Shared by the activity pause hook and the visibility listener. It does nothing after
        // completion or before a player exists.
        if (mIsVideoComplete) {
            return;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    private void onVideoResumed() {
        // The counterpart of onVideoPaused, with the same guards.
        if (mIsVideoComplete) {
            return;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.resume();
        }
    }

    private JADNativeLoadListener createAndSetAdLoadListener() {

        return new JADNativeLoadListener() {
            @Override
            public void onLoadFailure(int errorCode, String errorMsg) {
                log("onLoadFailure: " + errorCode + ", " + errorMsg);
                doAdLoadFailed(String.valueOf(errorCode), errorMsg);
            }

            @Override
            public void onLoadSuccess() {
                // Only the first material item is kept. An empty list, a null list or a null first
                // item fails the load with code 70020 instead of succeeding.
                List<JADMaterialData> list = mJadNative.getDataList();
                if (list == null || list.isEmpty()) {
                    // 返回对象为空
                    doAdLoadFailed(String.valueOf(70020),
                            "京东信息流自渲染广告加载成功，但是返回对象为空。list=" + list);
                    return;
                }

                mJadMaterialData = list.get(0);
                if (mJadMaterialData == null) {
                    // 返回素材为空
                    doAdLoadFailed(String.valueOf(70020),
                            "京东信息流自渲染广告加载成功，但返回素材为空。");
                    return;
                }

                doAdLoadSuccess();
            }
        };
    }

    private void createNativeAd(Activity activity,
                                ViewHolderManager.ViewHolder holder) {
        // The holder is stored first because the video builder and the interaction callbacks read
        // it from the field. Nothing is rendered without a holder or loaded material.
        mViewHolder = holder;
        if (mViewHolder == null) {
            return;
        }

        if (mJadMaterialData == null) {
            return;
        }
        // 广告标题
        String title = mJadMaterialData.getTitle();
        // 广告描述
        String description = mJadMaterialData.getDescription();
        // 图片地址列表
        List<String> resourceList = mJadMaterialData.getImageUrls();
        // 广告来源
        String source = mJadMaterialData.getResource();
        mJadMaterialData.getMediaSpecSetType();
        // 视频地址
        String videoUrl = mJadMaterialData.getVideoUrl();

        // 广告标题
        mViewHolder.setTitle(title);
        // 广告内容
        mViewHolder.setContent(description);
        // 广告来源
        mViewHolder.setSource(source);

        // 隐藏操作按钮
        Button button = mViewHolder.getAct();
        if (button != null) {
            button.setVisibility(View.GONE);
        }
        mViewHolder.setAppInfoVisibility(false);

        // The SDK supplies both bitmaps: the JD logo goes into the icon view and the ad mark into
        // the source image, each only if the holder has that view.
        Bitmap jdDrawableLogo = JADNativeWidget.getJDLogo(activity);
        Bitmap adLogo = JADNativeWidget.getLogo(activity);
        if (mViewHolder.getIconView() != null) {
            mViewHolder.getIconView().setImageBitmap(jdDrawableLogo);
        }
        if (mViewHolder.getAdSourceImg() != null) {
            // 设置广告标识
            mViewHolder.getAdSourceImg().setImageBitmap(adLogo);
        }

        // 可交互视图列表
        List<View> clickableViews = new ArrayList<>();
        ViewGroup mediaView = mViewHolder.getMediaView();
        // The media is treated as video whenever the video URL is non-empty, even if image URLs
        // are also present.
        boolean isVideo = !TextUtils.isEmpty(videoUrl);
        if (mediaView != null) {
            // 如果是视频
            if (isVideo) {
                View videoView = createAndPlayVideo(videoUrl, activity);
                // Existing children of the media view are removed before the video frame is added.
                mediaView.removeAllViews();
                mediaView.addView(videoView);
                // The whole media view is clickable for video. For an image, only the image view
                // is clickable, and only when at least one image URL exists.
                clickableViews.add(mediaView);
            } else {
                ImageView image = mViewHolder.getAdImgView(activity);
                if (image != null) {
                    // 加载网络图片
                    if (resourceList != null && !resourceList.isEmpty()) {
                        // 主要图片
                        ImgLoadUtilsBridge.loadImage(activity, resourceList.get(0), image);
                        // 可交互视图
                        clickableViews.add(image);
                    }
                    mediaView.addView(image);
                }
            }
            // 添加媒体交互控件，以动画样式提示交互区域
            addInteraction(mediaView, activity);
        }

        // 关闭按钮视图
        List<View> closeViews = new ArrayList<>();
        // Passes the holder's close view to the SDK so a tap on it triggers onClose.
        closeViews.add(mViewHolder.getCloseView());
        ViewGroup containerView = (ViewGroup) mViewHolder.getContainerView();

        // Registers the container with JADNative so its click, close and exposure callbacks reach
        // the base class.
        mJadNative.registerNativeView(activity, containerView, clickableViews, closeViews, new JADNativeInteractionListener() {
            @Override
            public void onClose(View view) {
                // Reports the close, then removes every child of the container's parent, not just
                // the container.
                doAdClose(mViewHolder == null ? null : mViewHolder.getContainerView());

                if (mViewHolder != null) {
                    ViewParent parent = mViewHolder.getContainerView().getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }
            }

            @Override
            public void onClick(View view) {
                doAdClick(mViewHolder == null ? null : mViewHolder.getContainerView());
            }

            @Override
            public void onExposure() {
                doAdImp(mViewHolder == null ? null : mViewHolder.getContainerView());
            }
        });

        // 展示
        viewLoadToShow(containerView);
    }

    private void updateLayoutParams(ViewGroup mediaView, Activity activity, View interactionView) {
        // 交互控件边长为媒体视图宽度的1/5，宽度不确定时取屏幕宽度的1/5，居中显示
        int width = mediaView.getLayoutParams().width;
        FrameLayout.LayoutParams layoutParams;
        if (width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            int outerWidth = width / 5;
            layoutParams = new FrameLayout.LayoutParams(outerWidth, outerWidth);
        } else {
            int outerWidth = ScreenUtilBridge.getScreenWidth(activity) / 5;
            layoutParams = new FrameLayout.LayoutParams(outerWidth, outerWidth);
        }
        layoutParams.gravity = Gravity.CENTER;
        interactionView.setLayoutParams(layoutParams);
    }

    private void addInteraction(ViewGroup mediaView, Activity activity) {
        // 按交互类型添加交互样式控件视图
        int eventInteractionType = mJadMaterialData.getEventInteractionType();
        if (eventInteractionType == 1) {
            // 摇动
            View interactionView = JADNativeWidget.getShakeAnimationView(activity);
            updateLayoutParams(mediaView, activity, interactionView);
            mediaView.addView(interactionView);
        }
        if (eventInteractionType == 2) {
            // 滑动
            View interactionView = JADNativeWidget.getSwipeAnimationView(activity);
            updateLayoutParams(mediaView, activity, interactionView);
            mediaView.addView(interactionView);
        }
    }

    private void log(String logStr) {
        // All adapter logs go to debug output under the class's simple name.
        LogUtilsBridge.writeD(TAG, logStr);
    }
}
