/*
 * Connects the app to a video content bridge and relays what happens in it. `setup` stores the ad
 * item and the bridge, then registers a callback interface on the bridge. Bridge events are
 * forwarded to the optional status listener, and each item bridge is converted to a plain bean
 * first. Load and play failures also upload an error log. `checkInitAndLoad` polls the upstream
 * SDK's init state every 100 ms on the main thread and only asks the bridge to load once that
 * state is `INIT_SUCCESS`. `setAdType` and `setup` are expected to run before loading, because the
 * log lines and error uploads read `adItem` and `adType`. `release` cancels pending polls and
 * drops all references.
 */
package com.kc.openset.ad.base.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.kc.openset.ad.AdItem;
import com.kc.openset.ad.base.bridge.video.BaseVideoBridge;
import com.kc.openset.ad.base.bridge.video.VideoBridgeInterface;
import com.kc.openset.ad.base.bridge.video.VideoContentBridge;
import com.kc.openset.ad.base.bridge.video.VideoContentItemBridge;
import com.kc.openset.ad.config.AdType;
import com.kc.openset.bean.InitConfigBean;
import com.kc.openset.bean.OSETLogUploadBean;
import com.kc.openset.bean.VideoContentItemBean;
import com.kc.openset.config.InitConfigStore;
import com.kc.openset.config.SdkConfig;
import com.kc.openset.constant.LogUploadType;
import com.kc.openset.util.ContextUtils;
import com.kc.openset.util.LogUtils;
import com.kc.openset.video.VideoTubeDramaMode;
import com.od.log.LogUploader;

import java.util.Objects;

public class VideoContentLoad {

    /**
     * Bound to the main looper, so every retry of `checkInitAndLoad` runs on the UI thread;
     * `release` clears all of its pending messages.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //短剧默认显示模式
    public static final VideoTubeDramaMode defaultDramaMode = VideoTubeDramaMode.HOME;
    /**
     * Supplies the position id and the request, ad, source and code ids for log uploads; after
     * `release` it is null, and `reportError` then does nothing.
     */
    private AdItem adItem;
    /**
     * Optional; every notify and config getter checks it for null before use.
     */
    private VideoContentStatusListener statusListener;
    //广告类型
    private AdType adType;
    /**
     * Target of all lifecycle dispatches and the source of advertiser, price and parent ad id;
     * each `dispatch*` method is a no-op while it is null, both before `setup` and after
     * `release`.
     */
    private VideoContentBridge videoContentBridge;

    /**
     * Only bridges extending `BaseVideoBridge` can take the interface; any other bridge gets no
     * callbacks, so its load results never reach the listener.
     */
    private void bindBridgeCallbacks() {
        if (!(videoContentBridge instanceof BaseVideoBridge baseVideoBridge)) {
            return;
        }
        // The anonymous interface sends events into the `notify*` methods and answers the bridge's
        // config queries with this instance's defaulted values.
        baseVideoBridge.bindBridgeInterface(new VideoBridgeInterface() {
            @Override
            public void doVideoLoadSuccess(Fragment fragment) {
                notifyLoadSuccess(fragment);
            }

            @Override
            public void doVideoLoadFailed(String code, String message) {
                notifyLoadFail(code, message);
            }

            @Override
            public void doVideoStart(VideoContentItemBridge itemBridge) {
                notifyVideoStart(itemBridge);
            }

            @Override
            public void doVideoPaused(VideoContentItemBridge itemBridge) {
                notifyVideoPaused(itemBridge);
            }

            @Override
            public void doVideoResume(VideoContentItemBridge itemBridge) {
                notifyVideoResume(itemBridge);
            }

            @Override
            public void doVideoError(VideoContentItemBridge itemBridge, String code, String message) {
                notifyVideoError(itemBridge, code, message);
            }

            @Override
            public void doVideoCompleted(VideoContentItemBridge itemBridge) {
                notifyVideoCompleted(itemBridge);
            }

            @Override
            public void doTask() {
                notifyTask();
            }

            // These getters fill in defaults, so the bridge never sees a null drama mode or a
            // non-positive episode count.
            @Override
            public VideoTubeDramaMode getTubeDramaMode() {
                return VideoContentLoad.this.getTubeDramaMode();
            }

            @Override
            public int getFreeEpisodeCount() {
                return VideoContentLoad.this.getFreeEpisodeCount();
            }

            @Override
            public int getUnlockEpisodeCount() {
                return VideoContentLoad.this.getUnlockEpisodeCount();
            }

            @Override
            public String getPosId() {
                return VideoContentLoad.this.getPosId();
            }

            @Override
            public String getUserId() {
                return VideoContentLoad.this.getUserId();
            }

            @Override
            public Context getContext() {
                return VideoContentLoad.this.getContext();
            }
        });
    }

    private void notifyLoadSuccess(Fragment fragment) {
        if (statusListener != null) {
            statusListener.onLoadSuccess(fragment);
        }
    }

    /**
     * The error is uploaded with action "play" before the listener hears of it.
     */
    private void notifyVideoError(VideoContentItemBridge itemBridge, String code, String message) {
        reportError(code, message, getPlayAction());
        if (statusListener != null) {
            statusListener.doVideoError(toItemBean(itemBridge), code, message);
        }
    }

    /**
     * Load failures are uploaded with action "load", the same action `checkInitAndLoad` uses for
     * missing upstream config.
     */
    private void notifyLoadFail(String code, String message) {
        reportError(code, message, getLoadAction());
        if (statusListener != null) {
            statusListener.onLoadFail(code, message);
        }
    }

    private void notifyVideoCompleted(VideoContentItemBridge itemBridge) {
        if (statusListener != null) {
            statusListener.doVideoCompleted(toItemBean(itemBridge));
        }
    }

    private void notifyTask() {
        if (statusListener != null) {
            statusListener.doTask();
        }
    }

    private void notifyVideoPaused(VideoContentItemBridge itemBridge) {
        if (statusListener != null) {
            statusListener.doVideoPaused(toItemBean(itemBridge));
        }
    }

    private void notifyVideoResume(VideoContentItemBridge itemBridge) {
        if (statusListener != null) {
            statusListener.doVideoResume(toItemBean(itemBridge));
        }
    }

    private void notifyVideoStart(VideoContentItemBridge itemBridge) {
        if (statusListener != null) {
            statusListener.doVideoStart(toItemBean(itemBridge));
        }
    }

    /**
     * Builds a new bean on each call; a null bridge yields a non-ad item with id "" and position
     * 0.
     */
    private VideoContentItemBean toItemBean(VideoContentItemBridge itemBridge) {
        VideoContentItemBean itemBean = new VideoContentItemBean();
        itemBean.setAd(itemBridge != null && itemBridge.isAd());
        itemBean.setId(itemBridge != null ? itemBridge.getId() : "");
        itemBean.setPosition(itemBridge != null ? itemBridge.getPosition() : 0);
        return itemBean;
    }

    private Context getContext() {
        return ContextUtils.getContext();
    }

    /**
     * Falls back to "" after `release` or before `setup`.
     */
    private String getPosId() {
        return adItem != null ? adItem.getPosId() : "";
    }

    /**
     * These three action strings are stored as the error type; `uploadLog` treats "other"
     * specially.
     */
    private String getPlayAction() {
        return "play";
    }

    private String getLoadAction() {
        return "load";
    }

    private String getOtherAction() {
        return "other";
    }

    public void setStatusListener(VideoContentStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setAdType(AdType adType){
        this.adType = adType;
    }

    /**
     * The field must be assigned before binding, because `bindBridgeCallbacks` reads
     * `videoContentBridge`; calling `setup` again binds the interface to the new bridge.
     */
    public void setup(AdItem adItem, VideoContentBridge videoContentBridge) {
        this.adItem = adItem;
        this.videoContentBridge = videoContentBridge;
        bindBridgeCallbacks();
    }

    private String getParentAdId() {
        return videoContentBridge != null ? videoContentBridge.getParentAdId() : "";
    }

    private String getAdvertisers() {
       return videoContentBridge != null ? videoContentBridge.getAdvertisers() : "";
    }

    private int getPrice() {
        return videoContentBridge != null ? videoContentBridge.getPrice() : 0;
    }

    /**
     * Returns null when there is no bridge, while `getPrice` returns 0 in that case.
     */
    private String getRawPrice() {
        return videoContentBridge != null ? videoContentBridge.getRawPrice() : null;
    }

    /**
     * Dereferences `adItem` directly, so it relies on callers such as `reportError` having checked
     * that the item is set.
     */
    void uploadLog(OSETLogUploadBean bean) {
        bean.setPosId(getPosId());
        bean.setRequestId(adItem.getRequestId());
        bean.setAdId(adItem.getAdId());
        bean.setAdvertisers(getAdvertisers());
        bean.setUserId(getUserId());
        bean.setAdType(resolveAdType().getValue());
        bean.setAppKey(SdkConfig.getAppKey());
        bean.setSourceId(adItem.getSourceId());
        //"other" 类型的错误上报不带价格
        if (bean.getUploadType() != LogUploadType.ERROR_TRACK || !Objects.equals(bean.getErrorType(), getOtherAction())) {
            bean.setPrice(String.valueOf(getPrice()));
            bean.setRawPrice(getRawPrice());
        }
        bean.setCodeId(adItem.getCodeId());
        bean.setParentAdId(getParentAdId());
        LogUploader.upload(bean);
    }

    /**
     * Besides uploading, copies the code and message onto the ad item so they stay on it after the
     * call.
     */
    protected void reportError(String code, String message, String action) {
        if (adItem == null) {
            return;
        }
        OSETLogUploadBean bean = new OSETLogUploadBean();
        bean.setUploadType(LogUploadType.ERROR_TRACK);
        bean.setErrorCode(code);
        bean.setErrorType(action);
        bean.setErrorMessage(message);
        adItem.setErrorCode(code);
        adItem.setErrorMessage(message);
        uploadLog(bean);
    }

    public void dispatchHiddenChanged(boolean hidden) {
        if (videoContentBridge != null) {
            videoContentBridge.onHiddenChanged(hidden);
        }
    }

    /**
     * Clears references and removes the delayed checkInitAndLoad posts.
     */
    public void release() {
        // A null token removes every pending `checkInitAndLoad` post, so no retry runs after
        // release.
        mainHandler.removeCallbacksAndMessages(null);
        statusListener = null;
        adItem = null;
        videoContentBridge = null;
    }

    public void dispatchUserVisibleHint(boolean isVisibleToUser) {
        if (videoContentBridge != null) {
            videoContentBridge.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Acts as a polling state machine: each call either loads, reports error code 70015, or kicks
     * the initializer and schedules itself again in 100 ms. Retries have no count limit.
     */
    public void checkInitAndLoad() {
        if (!SdkConfig.isInitFinished()) {
            LogUtils.writeD(getTag(), "初始化状态判断->初始化流程还未结束，m延迟加载" + adItem.toString());
            // Waits for the global SDK init to finish before looking up any upstream config.
            mainHandler.postDelayed(this::checkInitAndLoad, 100L);
            return;
        }
        // The config is looked up by the advertiser name that the bridge reports.
        InitConfigBean initConfigBean = InitConfigStore.getInitConfig(getAdvertisers());
        if (initConfigBean == null) {
            LogUtils.writeE(getTag(), getAdvertisers() + "这个上游没有调用sdk初始化，也就是没有在媒体处配置这个上游的appid");
            reportError(String.valueOf(70015), getAdvertisers() + "这个上游没有调用sdk初始化，也就是没有在媒体处配置这个上游的appid。", getLoadAction());
            return;
        }
        switch (initConfigBean.getInitStatus()) {
            // `INIT` means an earlier init ended in failure, so init is called again and the state
            // is polled once more.
            case INIT -> {
                LogUtils.writeD(getTag(), "初始化状态判断->初始化结束,初始化失败了，继续去调用初始化方法");
                //初始化
                initConfigBean.getInitializer().init(initConfigBean.getContext(), initConfigBean.getAppId());
                LogUtils.writeD(getTag(), "初始化状态判断->初始化还未结束，延迟加载" + adItem.toString());
                mainHandler.postDelayed(this::checkInitAndLoad, 100L);
            }
            // Init is still in progress, so nothing is called and the state is only polled again.
            case NOT_INIT, INITING -> {
                LogUtils.writeD(getTag(), "初始化状态判断->初始化还未结束，延迟加载" + adItem.toString());
                mainHandler.postDelayed(this::checkInitAndLoad, 100L);
            }
            // NOT_START and START_FAIL trigger start and then poll again.
            case NOT_START -> {
                initConfigBean.getInitializer().start(initConfigBean.getContext(), initConfigBean.getAppId());
                mainHandler.postDelayed(this::checkInitAndLoad, 100L);
            }
            // Handled like `NOT_START` but logged first, so a failed start is retried on every
            // poll until the status changes.
            case START_FAIL -> {
                LogUtils.writeD(getTag(), "初始化状态判断->start结束,start失败了，继续去调用start方法");
                initConfigBean.getInitializer().start(initConfigBean.getContext(), initConfigBean.getAppId());
                mainHandler.postDelayed(this::checkInitAndLoad, 100L);
            }
            // The only branch that loads content.
            case INIT_SUCCESS -> {
                LogUtils.writeD(getTag(), "初始化状态判断->初始化结束，初始化成功，开始加载视频内容");
                loadVideoContent();
            }
            // Any status not listed above is reported as error 70015, the same as a missing
            // config, and polling stops.
            default -> {
                LogUtils.writeE(getTag(), initConfigBean.getAdvertiser() + "这个上游没有调用sdk初始化，也就是没有在媒体处配置这个上游的appid");
                reportError(String.valueOf(70015), initConfigBean.getAdvertiser() + "这个上游没有调用sdk初始化，也就是没有在媒体处配置这个上游的appid。", getLoadAction());
            }
        }
    }

    private AdType resolveAdType(){
        // The four video content types map to themselves; every other value becomes `AD_TYPE_NO`
        // in uploaded logs.
        return switch (adType) {
            case AD_TYPE_VIDEO_CONTENT_RECOMMEND -> AdType.AD_TYPE_VIDEO_CONTENT_RECOMMEND;
            case AD_TYPE_VIDEO_CONTENT_POPULAR -> AdType.AD_TYPE_VIDEO_CONTENT_POPULAR;
            case AD_TYPE_VIDEO_CONTENT_DISCOVER -> AdType.AD_TYPE_VIDEO_CONTENT_DISCOVER;
            case AD_TYPE_VIDEO_CONTENT_TUBE -> AdType.AD_TYPE_VIDEO_CONTENT_TUBE;
            default -> AdType.AD_TYPE_NO;
        };
    }

    private String getTag() {
        return "VideoContentLoad";
    }

    /**
     * Uses the listener's mode unless the listener is absent or returns null, in which case `HOME`
     * is used.
     */
    private VideoTubeDramaMode getTubeDramaMode() {
        if (statusListener != null) {
            VideoTubeDramaMode mode = statusListener.getTubeDramaMode();
            return mode != null ? mode : defaultDramaMode;
        }
        return defaultDramaMode;
    }

    /**
     * A non-positive value from the listener is treated as unset. For example, 0 or -2 becomes 5,
     * while 8 stays 8.
     */
    private int getFreeEpisodeCount() {
        if (statusListener != null) {
            int count = statusListener.getFreeEpisodeCount();
            return count > 0 ? count : 5;
        }
        return 5;
    }

    private String getUserId() {
        return SdkConfig.getUserId();
    }

    /**
     * Same rule with a fallback of 3: a listener value of 0 gives 3, and 4 stays 4.
     */
    private int getUnlockEpisodeCount() {
        if (statusListener != null) {
            int count = statusListener.getUnlockEpisodeCount();
            return count > 0 ? count : 3;
        }
        return 3;
    }

    private void loadVideoContent() {
        if (videoContentBridge != null) {
            videoContentBridge.loadVideoContent();
        }
    }

    /**
     * Reports the back press as handled only when a bridge exists and its `onBackPress` returns
     * true; otherwise the host handles it.
     */
    public boolean handleBackPress() {
        return videoContentBridge != null && videoContentBridge.onBackPress();
    }

    /**
     * Pause and resume are forwarded as-is; no playback state is kept here.
     */
    public void dispatchPause() {
        if (videoContentBridge != null) {
            videoContentBridge.onPause();
        }
    }

    public void dispatchResume() {
        if (videoContentBridge != null) {
            videoContentBridge.onResume();
        }
    }

    /**
     * Tells the bridge the task reported through `doTask` has finished.
     */
    public void dispatchTaskFinish() {
        if (videoContentBridge != null) {
            videoContentBridge.onTaskFinish();
        }
    }
}
