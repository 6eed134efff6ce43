/*
 * Wraps a JD native self-rendered ad as an interstitial for the bridge base class. toLoadAd
 * requests one ad sized to the screen, and the load listener keeps its first material and reports
 * success or failure to the base. toShowAd then builds a dialog from that material, playing the
 * video through ApiVideoPlayer or else showing the first image, and registers the views with the
 * SDK so exposure, click and close reach the base callbacks. The jadNative, jadMaterialData,
 * mVideoPlayer and isMute fields are shared by these steps, so a load must succeed before a show
 * draws anything.
 */
package com.kc.openset.advertisers.jd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.jd.ad.sdk.nativead.JADNativeWidget;
import com.kc.openset.ad.base.bridge.BaseInterstitialBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.ScreenUtilBridge;
import com.kc.openset.sdk.apiad.tools.ApiVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 京东插屏
 */
public class JDInterstitialAdapter extends BaseInterstitialBridge {

    /**
     * Set by toLoadAd and cleared by destroyAd; isUsable and both price getters depend on it being
     * non-null.
     */
    private JADNative jadNative;

    /**
     * First material of the last successful load; createNativeAd draws nothing while it is null.
     */
    private JADMaterialData jadMaterialData;

    private final static String TAG = "JDInterstitialAdapter";

    private ApiVideoPlayer mVideoPlayer;

    /**
     * Duration passed to onVideoStart; the error and completion reports derive their position from
     * it.
     */
    private long videoTotalDuration;

    /**
     * Mute flag flipped by the mute button; it outlives the player, so onVideoStart reapplies it
     * when playback begins.
     */
    private boolean isMute = false;

    private final static String FRONT = "JD";

    private final static String ADVERTISERS = "jingdong";

    @Override
    public void toLoadAd() {
        // 创建广告配置对象
        int[] size = getAdSize();
        // The image size is the dialog size from getAdSize, converted from pixels to dp for the
        // SDK.
        JADSlot jadSlot = new JADSlot.Builder()
                .setSlotID(getPosId())
                .setImageSize(ScreenUtilBridge.px2dip(getContext(), size[0]), ScreenUtilBridge.px2dip(getContext(), size[1]))
                .setAdType(4)
                .build();
        // 加载原生自渲染广告
        jadNative = new JADNative(jadSlot);
        // 加载广告
        jadNative.loadAd(createAndSetAdLoadListener());
    }

    @Override
    public boolean isUsable() {
        // A loaded ad stays usable only while its cache age, measured on the elapsed-realtime
        // clock from getStartCacheTime, is below getDefaultCacheTime.
        return jadNative != null && SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime();
    }

    @Override
    public void toShowAd(Activity activity) {
        // 注册交互监听的控制逻辑放在注册原生自渲染中
        // 监听广告创建、广告发生渲染、点击、退出等广告交互行为
        createNativeAd(activity);
    }

    @Override
    public void onShowActivityResumed() {
        // The base class handles the resume first; the player then resumes, which fires
        // onVideoResume and its SDK report.
        super.onShowActivityResumed();
        if (mVideoPlayer != null) {
            mVideoPlayer.resume();
        }
    }

    @Override
    public void onShowActivityPaused() {
        super.onShowActivityPaused();
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    @Override
    public void destroyAd() {
        if (jadNative != null) {
            jadNative.destroy();
            jadNative = null;
        }
        if (mVideoPlayer != null) {
            // The player is destroyed but the field keeps its reference, so the resume and pause
            // hooks still reach it afterwards.
            mVideoPlayer.destroy();
        }
    }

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
    public String getRawEcpm() {
        String rawEcpm = null;
        if (jadNative != null) {
            // Returns null before a load; the SDK price is turned into text without the exception
            // handling that getEcpm uses.
            rawEcpm = String.valueOf(jadNative.getJADExtra().getPrice());
        }
        return rawEcpm;
    }

    @Override
    public int getEcpm() {
        // When a price is read, it is returned as is. A failed read or a missing ad object is
        // reported with its own error code and falls back to the base class default price for that
        // case.
        int ecpm = -1;
        if (jadNative != null) {
            try {
                ecpm = jadNative.getJADExtra().getPrice();
            } catch (Exception e) {
                requestErrorLogUpLoad(String.valueOf(70035),
                        "价格返回异常，异常信息=" + e.getMessage());
                return getExceptionBidDefaultPrice();
            }
        } else {
            requestErrorLogUpLoad(String.valueOf(70043),
                    "价格获取异常，广告对象为空");
            return getAdObjIsNullBidDefaultPrice();
        }
        return ecpm;
    }

    @Override
    public String getParentAdId() {
        return "jd_interstitial";
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean isReportAdapterInnerLossNotice) {
        // Bid results are only logged; nothing is reported to the SDK on a win or a loss.
        LogUtilsBridge.writeD(TAG, "京东广告竞价失败，无需上报，竞胜方= " + winAdData.getAdvertisers() + ", " + winAdData.getPrice());
    }
    @Override
    public void bidSuccess(LossAdData lossAdData) {
        LogUtilsBridge.writeD(TAG, "京东广告竞价成功，无需上报 = " + getPrice());
    }

    /**
     * 获取广告尺寸
     * @return width, height
     */
    private int[] getAdSize() {
        // 获取屏幕尺寸
        DisplayMetrics metrics = ScreenUtilBridge.getMetrics(getContext());

        // Landscape keeps the full screen height and a 0.5625 width ratio: a 2400x1080 screen
        // gives 607x1080. Portrait removes 15% of the width from each side and derives the height
        // from the same ratio: a width of 1080 gives 1080 - 162*2 = 756, and a height of (int)(756
        // / 0.5625) = 1344.
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int realWidth, realHeight;
        if(screenWidth > screenHeight) {
            // 横屏 宽高比：0.5625 height*0.5625=width
            realHeight = screenHeight;
            realWidth = (int) (realHeight * 0.5625);
        } else {
            realWidth = screenWidth - (int)(screenWidth * 0.15)*2;
            realHeight = (int) (realWidth * (1 / 0.5625));
        }
        return new int[]{realWidth, realHeight};
    }

    /**
     * 创建广告加载监听
     */
    private JADNativeLoadListener createAndSetAdLoadListener() {
        // 创建JADNativeLoadListener对象，定义广告加载回调的代码逻辑
        return new JADNativeLoadListener() {
            @Override
            public void onLoadSuccess() {
                // 广告在有数返回的情况下，其他的网络错误均回调error
                // 回调的数值根据实际广告素材的数量可能大于1，这里只取第一条
                List<JADMaterialData> dataList = jadNative.getDataList();
                // An empty or null list counts as a load failure with code 70020, even though the
                // SDK reported success.
                if (dataList == null || dataList.isEmpty()) {
                    doAdLoadFailed(String.valueOf(70020),
                            "京东插屏自渲染广告加载成功，但是返回对象为空。list=" + dataList);
                    return;
                }

                // Only the first material is kept; a null entry fails the load with the same code.
                jadMaterialData = dataList.get(0);
                if (jadMaterialData == null) {
                    doAdLoadFailed(String.valueOf(70020),
                            "京东插屏自渲染广告加载成功，但返回素材为空。");
                    return;
                }
                LogUtilsBridge.writeD(getLogTag(), "onLoadSuccess");
                doAdLoadSuccess();
            }

            @Override
            public void onLoadFailure(int errorCode, String message) {
                // 广告请求失败回调错误码和错误信息
                LogUtilsBridge.writeD(getLogTag(), "onLoadFailure: " + errorCode + ", " + message);
                // The SDK error code and message are passed straight to the base failure path.
                doAdLoadFailed(String.valueOf(errorCode), message);
            }
        };
    }

    /**
     * 创建原生自渲染广告视图，并放入弹窗中展示
     */
    private void createNativeAd(Activity activity) {
        // With no loaded material or no activity, the show ends silently and no callback fires.
        if (jadMaterialData == null){
            return;
        }
        if (activity == null){
            return;
        }
        // 引入广告布局
        final Dialog adDialog = new Dialog(activity, R.style.jad_native_insert_dialog);
        ViewGroup adView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.layout_jad_native_interstitial, null);

        ImageView jadLogo = adView.findViewById(R.id.jad_logo);
        // 广告素材容器
        FrameLayout jadVideoLayout = adView.findViewById(R.id.jad_video_layout);

        TextureView textureView = adView.findViewById(R.id.jad_texture_view);
        ImageView muteImageView = adView.findViewById(R.id.jad_iv_voice);
        // 主视图
        ImageView jadRenderImg = adView.findViewById(R.id.jad_native_insert_ad_img);

        View jadCloseBtn = adView.findViewById(R.id.jad_close);

        List<String> imgs = jadMaterialData.getImageUrls();
        String mediaStyle = jadMaterialData.getMediaStyle();
        String videoUrl = jadMaterialData.getVideoUrl();


        final String title = jadMaterialData.getResource();
        LogUtilsBridge.writeD(getLogTag(), "createNativeAd: " + mediaStyle + ", " + title + ", " + videoUrl);
        // 广告LOG图标设置，视图层级控制该效果
        Bitmap logo = JADNativeWidget.getLogo(activity);
        jadLogo.setImageBitmap(logo);

        List<View> clickableViewList = new ArrayList<>();

        // 视频素材
        if (!TextUtils.isEmpty(videoUrl)) {
            jadVideoLayout.setVisibility(View.VISIBLE);
            // 创建和播放视频
            createAndPlayVideo(videoUrl, textureView, muteImageView, activity);

            // 视频播放区域可点击
            clickableViewList.add(textureView);
            // 静音切换
            muteImageView.setOnClickListener(v -> {
                if (mVideoPlayer == null){
                    return;
                }
                // The new mute state is assigned first and then passed to the player, so each tap
                // flips the state and applies the new value.
                mVideoPlayer.setVolume(isMute = !isMute);
                muteImageView.setImageResource(isMute ? R.mipmap.oset_jad_mute : R.mipmap.oset_jad_voiced);
            });
        } else {
            jadVideoLayout.setVisibility(View.GONE);
            if (imgs != null && !imgs.isEmpty()) {
                ImgLoadUtilsBridge.loadImage(activity, imgs.get(0), jadRenderImg);
                clickableViewList.add(jadRenderImg);
            }
        }

        // 可关闭的控件集合
        List<View> closeableViewList = new ArrayList<>();
        closeableViewList.add(jadCloseBtn);

        // 注册交互监听的控制逻辑放在注册原生自渲染中
        // 监听广告创建、广告发生渲染、点击、退出等广告交互行为
        jadNative.registerNativeView(activity, adView, clickableViewList, closeableViewList, new JADNativeInteractionListener() {
            @Override
            public void onExposure() {
                doAdImp();
            }

            @Override
            public void onClick(View view) {
                doAdClick();
            }

            @Override
            public void onClose(View view) {
                doAdClose();
                if (adDialog.isShowing()) {
                    adDialog.dismiss();
                }
            }
        });
        // Back can close the dialog, and is reported as a close, but a touch outside it cannot.
        // The close button is the only view registered as closeable with the SDK.
        adDialog.setCancelable(true);
        // A back-button cancel goes through doAdClose just like the SDK close button.
        adDialog.setOnCancelListener(dialog -> doAdClose());
        adDialog.setContentView(adView);
        adDialog.show();
        adDialog.setCanceledOnTouchOutside(false);
        // The window size is set after show(), using the same getAdSize values that were given to
        // the slot.
        WindowManager.LayoutParams params = adDialog.getWindow().getAttributes();
        int[] adSize = getAdSize();
        params.width = adSize[0];
        params.height = adSize[1];
        adDialog.getWindow().setAttributes(params);
    }

    /**
     * 创建并播放视频
     */
    private void createAndPlayVideo(String videoUrl, TextureView textureView, ImageView muteImageView, Context context) {
        // Replaces any earlier player in the field, so the resume and pause hooks and the mute
        // button act on the latest video.
        mVideoPlayer = new ApiVideoPlayer().init(context, textureView);
        mVideoPlayer.start(videoUrl, new ApiVideoPlayer.ADVPlayerListener() {
            @Override
            public void onVideoStart(MediaPlayer mediaPlayer, long duration) {
                LogUtilsBridge.writeD(TAG, "开始播放: ");
                videoTotalDuration = duration;
                // Playback starts with the size re-fitted and the mute button revealed. A mute
                // chosen before the start is applied here by setting both channels of the
                // MediaPlayer volume to zero.
                mVideoPlayer.changeVideoSize();
                muteImageView.setVisibility(View.VISIBLE);
                if (isMute) {
                    mediaPlayer.setVolume(0f, 0f);
                }
                jadNative.getJADVideoReporter().reportVideoStart(1f);
            }

            @Override
            public void onVideoError(String msg) {
                LogUtilsBridge.writeE(TAG, "视频播放错误: " + msg);
                // The reported position is videoTotalDuration divided by 1000 and rounded, so
                // 15400 gives 15.
                long currentPosition = Math.round(videoTotalDuration / 1000f);
                jadNative.getJADVideoReporter().reportVideoError(currentPosition,
                        mVideoPlayer.getOnErrorWhat(), mVideoPlayer.getOnErrorExtra());
            }

            @Override
            public void onVideoResume(long adPosition) {
                LogUtilsBridge.writeD(TAG, "恢复播放，当前状态=");
                // The position is divided by 1000 and rounded to an int, so 12499 gives 12 and
                // 12500 gives 13.
                int currentPosition = Math.round(adPosition / 1000f);
                jadNative.getJADVideoReporter().reportVideoResume(currentPosition);
            }

            @Override
            public void onVideoPause() {
                LogUtilsBridge.writeD(TAG, "暂停播放，当前状态: ");
                int currentPosition = Math.round(mVideoPlayer.getCurrentPosition() / 1000f);
                jadNative.getJADVideoReporter().reportVideoPause(currentPosition);
            }

            @Override
            public void onVideoComplete() {
                LogUtilsBridge.writeD(TAG, "视频播放结束");
                int currentPosition = Math.round(videoTotalDuration / 1000f);
                jadNative.getJADVideoReporter().reportVideoCompleted(currentPosition);
            }
        });
        // Called once, right after start() returns; the start itself is reported from
        // onVideoStart.
        jadNative.getJADVideoReporter().reportVideoWillStart();
    }
}
