/*
 * Adapts a native feed ad from the ad SDK to the banner bridge. toLoadAd requests feed ads and
 * keeps only the first response in nativeResponse, and it reports success only when that response
 * has a video or single-image URL. toShowAd inflates a banner layout, fills in the title,
 * description, media and action buttons, and registers the views so the SDK's exposure and click
 * events reach the base class through doAdImp and doAdClick. Pricing and the win/loss reports all
 * read the same nativeResponse, so they fall back to defaults or error uploads until a load has
 * stored one, and destroyAd clears it.
 */
package com.kc.openset.advertisers.bd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BDRefinedActButton;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.DislikeEvent;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XNativeView;
import com.kc.openset.ad.base.bridge.BaseBannerBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.advertisers.bash.BaseConfig;
import com.kc.openset.util.TrackUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class BDBannerAdapter extends BaseBannerBridge implements View.OnClickListener {
    private static final String FRONT = "BD";

    private static final String ADVERTISERS = "baidu";
    private static final String TAG = "BDBannerAdapter";
    /**
     * Copied from the response in createNativeAd and read by the close-icon dialog, so it stays
     * null until the ad has been shown.
     */
    private List<DislikeEvent> dislikeList;
    /**
     * Set in onNativeFail when either the failure code or the message counts as a timeout; bidFail
     * uses it to choose between loss reasons 100 and 900.
     */
    private boolean adnLoadTimeout;

    /**
     * Values returned by getDownloadStatus: -1 before any download, 0 to 100 a progress
     * percentage, and 101 to 104 the states after that; createNativeAd turns them into the
     * secondary button's text and visibility.
     */
    private static final int DOWNLOAD_NORMAL = -1;
    private static final int DOWNLOAD_PROGRESS_START = 0;
    private static final int DOWNLOAD_PROGRESS_END = 100;
    private static final int DOWNLOAD_COMPLETE = 101;
    private static final int DOWNLOAD_PAUSE_OR_CANCEL = 102;
    private static final int DOWNLOAD_INSTALLED = 103;
    private static final int DOWNLOAD_FAIL = 104;

    private static final String DOWNLOAD_NORMAL_TEXT = "\u7acb\u5373\u4e0b\u8f7d";
    private static final String DOWNLOAD_COMPLETE_TEXT = "\u70b9\u51fb\u5b89\u88c5";
    private static final String DOWNLOAD_PAUSE_OR_CANCEL_TEXT = "\u7ee7\u7eed\u4e0b\u8f7d";
    private static final String DOWNLOAD_INSTALLED_TEXT = "\u53bb\u770b\u770b";
    private static final String DOWNLOAD_FAIL_TEXT = "\u91cd\u65b0\u4e0b\u8f7d";

    /**
     * The single loaded ad. It is null before a load and after destroyAd, and every pricing,
     * reporting and rendering method reads it.
     */
    private NativeResponse nativeResponse;

    /**
     * Weak references, so the adapter does not keep the inflated banner or its secondary button
     * alive by itself; each reader calls get() and can receive null.
     */
    private WeakReference<View> weakContainerView;
    private WeakReference<Button> weakReferenceBtnActSub;

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public void toLoadAd() {
        // A new manager is built for each load, keyed by the placement id, and the app key is set
        // on it before loadAndBind sends the request.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(getContext(), getPosId());
        baiduNativeManager.setAppSid(BDInitAdapter.getBdAppKey());
        loadAndBind(baiduNativeManager);
    }

    @Override
    public void toShowAd(Activity activity) {
        createNativeAd(activity);
    }

    @Override
    public boolean isInitBeforeLoad() {
        return false;
    }

    @Override
    public boolean isLoadByActivity() {
        return false;
    }

    @Override
    public void destroyAd() {
        // Registering null views and a null listener replaces the binding made in
        // bindAndRegisterListener before the response is dropped. The weak refs are cleared next,
        // so later SDK callbacks pass null views to the bridge.
        if (nativeResponse != null) {
            nativeResponse.registerViewForInteraction(null, null, null, null);
            nativeResponse = null;
        }
        weakContainerView = null;
        weakReferenceBtnActSub = null;
    }

    @Override
    public boolean isUsable() {
        // Usable only while a response is held and the SDK still reports it available for this
        // context.
        return nativeResponse != null && nativeResponse.isAdAvailable(getContext());
    }

    @Override
    public int getEcpm() {
        // Parses the SDK's price string with BigDecimal and truncates it to an int, so "123.9"
        // becomes 123. An empty string or a parse exception uploads error 70035 and returns the
        // exception default price; with no response it uploads 70043 and returns the null-object
        // default instead.
        if (nativeResponse != null) {
            try {
                String rawPrice = nativeResponse.getECPMLevel();
                if (TextUtils.isEmpty(rawPrice)) {
                    requestErrorLogUpLoad(String.valueOf(70035),
                            "\u4ef7\u683c\u8fd4\u56de\u5f02\u5e38\uff0c\u4ef7\u683c\u4e3a\u7a7a\uff0c\u539f\u59cb\u4ef7\u683c ecpm=" + nativeResponse.getECPMLevel());
                    return getExceptionBidDefaultPrice();
                } else {
                    return new BigDecimal(rawPrice).intValue();
                }
            } catch (Exception e) {
                requestErrorLogUpLoad(String.valueOf(70035),
                        "\u4ef7\u683c\u8fd4\u56de\u5f02\u5e38\uff0c\u539f\u59cb\u4ef7\u683c ecpm=" + nativeResponse.getECPMLevel() + " \u5f02\u5e38\u4fe1\u606f=" + TrackUtils.getTrackStr(e));
                return getExceptionBidDefaultPrice();
            }
        } else {
            requestErrorLogUpLoad(String.valueOf(70043),
                    "\u4ef7\u683c\u83b7\u53d6\u5f02\u5e38\uff0c\u5e7f\u544a\u5bf9\u8c61\u4e3a\u7a7a");
            return getAdObjIsNullBidDefaultPrice();
        }
    }

    @Override
    public String getRawEcpm() {
        // Unlike getEcpm, this returns the SDK string unchanged and never substitutes a default
        // price.
        if (nativeResponse != null) {
            return nativeResponse.getECPMLevel();
        } else {
            return null;
        }
    }

    @Override
    public String getParentAdId() {
        if (nativeResponse != null) {
            return String.valueOf(nativeResponse.getAdDataForKey("request_id"));
        }
        // Fixed id used when no response has been loaded.
        return "bd_banner";
    }

    @Override
    public String getAdTitle() {
        return nativeResponse == null ? "" : nativeResponse.getTitle();
    }

    @Override
    public String getAdUserName() {
        return nativeResponse == null ? "" : nativeResponse.getBrandName();
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean isTimeOut) {
        // Reports a lost auction to the SDK with the winner's network id, the winner's price, a
        // reason code, the bid type (3 for a bidding winner, else 1) and the time in seconds. A
        // report is sent only if a response exists; otherwise error 70017 is uploaded.
        if (nativeResponse != null) {
            LinkedHashMap<String, Object> loseMap = new LinkedHashMap<>();
            loseMap.put("adn", BDInitAdapter.getADNID(winAdData.getAdvertisers()));
            loseMap.put("ecpm", winAdData.getPrice());
            // loss reason codes: 100 timeout, 900 other, 201 price missing, 203 lower price
            String reasonCode;
            // A timeout counts as 100 only when the load itself failed with a timeout; any other
            // timeout is 900. Without a timeout, a price equal to the exception default means the
            // price was missing (201); otherwise we lost on price (203). Calling getEcpm here can
            // upload 70035 again.
            if (isTimeOut) {
                if (adnLoadTimeout) {
                    reasonCode = "100";
                } else {
                    reasonCode = "900";
                }
            } else {
                if (getEcpm() == getExceptionBidDefaultPrice()) {
                    reasonCode = "201";
                } else {
                    reasonCode = "203";
                }
            }
            loseMap.put("ad_time", System.currentTimeMillis() / 1000);
            loseMap.put("bid_t", winAdData.isBidding() ? 3 : 1);
            loseMap.put("reason", reasonCode);
            // The SDK result callback only uploads 70019 on failure. doBidFail runs straight away
            // and does not wait for that callback.
            nativeResponse.biddingFail(loseMap, (isSuccess, message, extraInfo) -> {
                if (!isSuccess) {
                    requestErrorLogUpLoad(String.valueOf(70019), message, getErrorTypeOther());
                }
            });
            doBidFail(BDInitAdapter.getBidExtraInfo(loseMap));
            LogUtilsBridge.writeD(TAG, "\u7ade\u4ef7\u5931\u8d25\u4e0a\u62a5\u6210\u529f reason=" + reasonCode + " winInfo=" + loseMap);
        } else {
            LogUtilsBridge.writeD(TAG, "\u7ade\u4ef7\u5931\u8d25\u4e0a\u62a5\u5931\u8d25 rewardVideoAd=" + nativeResponse);
            requestErrorLogUpLoad(String.valueOf(70017), " nativeResponse=" + nativeResponse, getErrorTypeOther());
        }
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        // With no loser data the report uses the fixed network id 10 and bid type 4. Otherwise it
        // uses the loser's network id, with 9 reported as 1, so a loser with id 9 is sent as adn
        // 1. In both cases ecpm is BaseConfig.getSecondPrice of our own price, not the loser's
        // price.
        if (nativeResponse != null) {
            LinkedHashMap<String, Object> winMap = new LinkedHashMap<>();
            if (lossAdData == null) {
                winMap.put("adn", 10);
                winMap.put("ecpm", BaseConfig.getSecondPrice(getPrice()));
                winMap.put("bid_t", 4);
            } else {
                int adnid = BDInitAdapter.getADNID(lossAdData.getAdvertisers());
                winMap.put("adn", adnid == 9 ? 1 : adnid);
                winMap.put("ecpm", BaseConfig.getSecondPrice(getPrice()));
                winMap.put("bid_t", lossAdData.isBidding() ? 3 : 1);
            }
            winMap.put("ad_time", System.currentTimeMillis() / 1000);
            // As in bidFail, a failed SDK callback only uploads an error (70018), and doBidSuccess
            // does not wait for it.
            nativeResponse.biddingSuccess(winMap, (isSuccess, message, extraInfo) -> {
                if (!isSuccess) {
                    requestErrorLogUpLoad(String.valueOf(70018), message, getErrorTypeOther());
                }
            });
            doBidSuccess(BDInitAdapter.getBidExtraInfo(winMap));
            LogUtilsBridge.writeD(TAG, "\u7ade\u80dc\u4e0a\u62a5\u6210\u529f = " + getPrice());
        } else {
            LogUtilsBridge.writeD(TAG, "\u7ade\u80dc\u4e0a\u62a5\u5931\u8d25 = " + getPrice());
            requestErrorLogUpLoad(String.valueOf(70016), " nativeResponse=" + nativeResponse, getErrorTypeOther());
        }
    }

    @Override
    public void onClick(View v) {
        // createNativeAd attaches this listener only to the close icon. Picking a dialog item
        // sends the matching dislikeList entry to the SDK and then closes the banner through
        // doAdClose, even if the response has been cleared.
        if (v.getId() == R.id.iv_bd_banner_close) {
            BDNativeViewDialog bdNativeViewDialog = new BDNativeViewDialog(v.getContext(), dislikeList);
            bdNativeViewDialog.setOnDislikeItemClickListener(position -> {
                if (nativeResponse != null) {
                    nativeResponse.dislikeClick(dislikeList.get(position));
                }
                doAdClose(weakContainerView == null ? null : weakContainerView.get());
            });
            bdNativeViewDialog.show();
        }
    }

    private void loadAndBind(BaiduNativeManager baiduNativeManager) {
        // The request uses default parameters, and every outcome ends in exactly one
        // doAdLoadSuccess or doAdLoadFailed call, except the landing-page and
        // video-download-success callbacks, which only log.
        baiduNativeManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list != null && !list.isEmpty()) {
                    // This is assigned before the material check, so a response rejected below
                    // stays in nativeResponse.
                    nativeResponse = list.get(0);
                    // Only video or single-image material fits the banner. A response with only
                    // multiple pictures, or with no material at all, fails with 70020, each with
                    // its own message.
                    if (!TextUtils.isEmpty(nativeResponse.getVideoUrl()) || !TextUtils.isEmpty(nativeResponse.getImageUrl())) {
                        doAdLoadSuccess();
                    } else {
                        List<String> multiPicUrls = nativeResponse.getMultiPicUrls();
                        if (multiPicUrls != null && !multiPicUrls.isEmpty()) {
                            doAdLoadFailed(String.valueOf(70020), "\u767e\u5ea6\u4fe1\u606f\u6d41\u81ea\u6e32\u67d3\u5e7f\u544a\u52a0\u8f7d\u6210\u529f\uff0c\u4f46\u662f\u8fd4\u56de\u7684\u662f\u4e09\u56fe\u7d20\u6750\uff0cbanner\u4e0d\u652f\u6301\u4e09\u56fe\u7d20\u6750");
                        } else {
                            doAdLoadFailed(String.valueOf(70020), "\u767e\u5ea6\u4fe1\u606f\u6d41\u81ea\u6e32\u67d3\u5e7f\u544a\u52a0\u8f7d\u6210\u529f\uff0c\u4f46\u8fd4\u56de\u7d20\u6750\u4e3a\u7a7a\u3002");
                        }
                    }
                } else {
                    doAdLoadFailed(String.valueOf(70020), "\u767e\u5ea6\u4fe1\u606f\u6d41\u81ea\u6e32\u67d3\u5e7f\u544a\u52a0\u8f7d\u6210\u529f\uff0c\u4f46\u662f\u8fd4\u56de\u5bf9\u8c61\u4e3a\u7a7a\u3002list=" + list);
                }
            }

            @Override
            public void onNativeFail(int reason, String message, NativeResponse response) {
                doAdLoadFailed(String.valueOf(reason), message);
                // Runs after the failure has been reported, and is read later by bidFail.
                adnLoadTimeout = BDInitAdapter.isTimeout(String.valueOf(reason)) || BDInitAdapter.isTimeout(message);
            }

            @Override
            public void onNoAd(int confirm, String message, NativeResponse response) {
                doAdLoadFailed(String.valueOf(confirm), "onNoAd:" + message);
            }

            @Override
            public void onLpClosed() {
                LogUtilsBridge.writeD(getLogTag(), "onLpClosed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtilsBridge.writeD(getLogTag(), "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                // A failed video download is treated as a load failure with code 70037.
                doAdLoadFailed(String.valueOf(70037));
            }
        });
    }

    private void createNativeAd(Activity activity) {
        // Assumes a response has already loaded, since nativeResponse is dereferenced throughout.
        // The layout is inflated with no parent, so the view passed to bannerLoadToShow is
        // detached.
        View container = LayoutInflater.from(activity).inflate(R.layout.oset_bd_banner, null);
        weakContainerView = new WeakReference<>(container);
        ImageView iv_bd_banner_img = container.findViewById(R.id.iv_bd_banner_img);
        FrameLayout fl_bd_banner_video = container.findViewById(R.id.fl_bd_banner_video);
        TextView tv_bd_banner_content = container.findViewById(R.id.tv_bd_banner_content);
        TextView tv_bd_banner_title = container.findViewById(R.id.tv_bd_banner_title);

        BDRefinedActButton btn_bd_banner_act = container.findViewById(R.id.btn_bd_banner_act);
        weakReferenceBtnActSub = new WeakReference<>(container.findViewById(R.id.btn_bd_banner_act_sub));
        ImageView iv_bd_banner_close = container.findViewById(R.id.iv_bd_banner_close);

        // The refined action button gets the ad data directly and is registered below as the
        // creative view, separate from the plain click views.
        btn_bd_banner_act.setAdData(nativeResponse);

        tv_bd_banner_title.setText(nativeResponse.getTitle());

        tv_bd_banner_content.setText(nativeResponse.getDesc());

        // action type 2 marks an app download ad
        boolean isAppAd = nativeResponse.getAdActionType() == 2;

        // requireNonNull throws if the SDK reports no material type. Video gets a player added to
        // the frame and hides the image view; any other type hides the frame and loads getImageUrl
        // using the bridge's corner radius.
        switch (Objects.requireNonNull(nativeResponse.getMaterialType())) {
            case VIDEO:
                iv_bd_banner_img.setVisibility(View.GONE);
                XNativeView xNativeView = new XNativeView(getContext());
                xNativeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                xNativeView.setNativeItem(nativeResponse);
                // Video plays with sound on.
                xNativeView.setVideoMute(false);
                xNativeView.render();
                fl_bd_banner_video.addView(xNativeView);
                break;
            default:
                fl_bd_banner_video.setVisibility(View.GONE);
                ImgLoadUtilsBridge.loadImage(activity, nativeResponse.getImageUrl(), iv_bd_banner_img, getBannerImgRadius());
                break;
        }

        // Label order: the SDK's own button text wins. Without it, app-download ads show progress
        // or a state label, and other ads show a fixed label. For example, status 45 shows "45%".
        // Status 102 matches no branch, so the layout's own text stays.
        String actButtonString = nativeResponse.getActButtonString();
        if (TextUtils.isEmpty(actButtonString)) {
            if (isAppAd) {
                int downloadStatus = nativeResponse.getDownloadStatus();
                // DOWNLOAD_NORMAL means no download has started.
                if (downloadStatus != DOWNLOAD_NORMAL) {
                    if (downloadStatus >= DOWNLOAD_PROGRESS_START && downloadStatus <= DOWNLOAD_PROGRESS_END) {
                        weakReferenceBtnActSub.get().setText(String.valueOf(downloadStatus).concat("%"));
                    } else if (downloadStatus == DOWNLOAD_COMPLETE) {
                        weakReferenceBtnActSub.get().setText(DOWNLOAD_COMPLETE_TEXT);
                    } else if (downloadStatus == DOWNLOAD_INSTALLED) {
                        weakReferenceBtnActSub.get().setText(DOWNLOAD_INSTALLED_TEXT);
                    } else if (downloadStatus == DOWNLOAD_FAIL) {
                        weakReferenceBtnActSub.get().setText(DOWNLOAD_FAIL_TEXT);
                    }
                } else {
                    weakReferenceBtnActSub.get().setText(DOWNLOAD_NORMAL_TEXT);
                }
            } else {
                weakReferenceBtnActSub.get().setText("\u67e5\u770b\u8be6\u60c5");
            }
        } else {
            weakReferenceBtnActSub.get().setText(actButtonString);
        }

        // Taken at show time so the close dialog lists the same entries that dislikeClick later
        // receives.
        dislikeList = nativeResponse.getDislikeList();

        iv_bd_banner_close.setOnClickListener(this);
        // The container itself and each content view, including the secondary button, count as ad
        // click targets.
        ArrayList<View> clickViewList = new ArrayList<>();
        clickViewList.add(weakContainerView.get());
        clickViewList.add(iv_bd_banner_img);
        clickViewList.add(fl_bd_banner_video);
        clickViewList.add(tv_bd_banner_content);
        clickViewList.add(tv_bd_banner_title);
        clickViewList.add(weakReferenceBtnActSub.get());

        // the secondary button is only shown before a download starts or after it failed
        switch (nativeResponse.getDownloadStatus()) {
            // The 0 and 100 labels fall to the default branch anyway, so any progress value hides
            // the button. For example, status 50 hides it and 104 shows it.
            case DOWNLOAD_NORMAL:
            case DOWNLOAD_FAIL:
                weakReferenceBtnActSub.get().setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD_INSTALLED:
            case DOWNLOAD_COMPLETE:
            case DOWNLOAD_PAUSE_OR_CANCEL:
            case DOWNLOAD_PROGRESS_START:
            case DOWNLOAD_PROGRESS_END:
            default:
                weakReferenceBtnActSub.get().setVisibility(View.GONE);
                break;
        }
        ArrayList<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(btn_bd_banner_act);

        // Registration happens before bannerLoadToShow, so the listeners are in place before the
        // container is handed over for display.
        bindAndRegisterListener(clickViewList, creativeViewList);

        bannerLoadToShow(container);
    }

    private void bindAndRegisterListener(ArrayList<View> clickViewList, ArrayList<View> creativeViewList) {
        // Maps SDK interaction events to bridge callbacks. The weak-ref null checks cover
        // callbacks that arrive after destroyAd has cleared the references.
        nativeResponse.registerViewForInteraction(weakContainerView.get(), clickViewList, creativeViewList, new NativeResponse.AdInteractionListener() {

            @Override
            public void onADExposed() {
                doAdImp(weakContainerView == null ? null : weakContainerView.get());
            }

            @Override
            public void onADExposureFailed(int reason) {
                doAdShowFail(String.valueOf(reason), "\u767e\u5ea6\u81ea\u6e32\u67d3\u4fe1\u606f\u6d41\u5e7f\u544a\u66dd\u5149\u5931\u8d25");
            }

            @Override
            public void onADStatusChanged() {
                // Any status change hides a visible secondary button, so once a download moves on
                // from where createNativeAd saw it, only the refined button remains.
                LogUtilsBridge.writeD(TAG, "\u8bbe\u7f6e\u76d1\u542c-\u4e0b\u8f7d\u8fdb\u5ea6=" + nativeResponse.getDownloadStatus());
                if (weakReferenceBtnActSub != null && weakReferenceBtnActSub.get() != null) {
                    Button btnActSub = weakReferenceBtnActSub.get();
                    if (btnActSub.getVisibility() == View.VISIBLE) {
                        btnActSub.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAdClick() {
                doAdClick(weakContainerView == null ? null : weakContainerView.get());
            }

            @Override
            public void onAdUnionClick() {
                // Union clicks are only logged and are not reported as ad clicks.
                LogUtilsBridge.writeD(TAG, "onAdUnionClick");
            }
        });
    }
}
