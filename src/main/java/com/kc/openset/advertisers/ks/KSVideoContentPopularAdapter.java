/*
 * Exposes the KsAdSDK feed page as a video content source for BaseVideoContentBridge.
 * loadVideoContent builds a scene from the position id, loads a KsFeedPage, binds a playback
 * listener and gives the page's fragment to the base class. Each playback callback becomes a
 * VideoContentItemBridge forwarded to the matching base-class event. The id of the latest item is
 * what getParentAdId returns.
 */
package com.kc.openset.advertisers.ks;

import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.ad.base.bridge.video.BaseVideoContentBridge;
import com.kc.openset.ad.base.bridge.video.VideoContentItemBridge;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsScene;

public class KSVideoContentPopularAdapter extends BaseVideoContentBridge {
    private static final String TAG = "KSVideoContentPopularAdapter";
    private static final String ADVERTISERS = "kuaishou";
    private static final String FRONT = "KS";
    /**
     * Non-null only between a successful load and destroy. onBackPress checks it before
     * forwarding.
     */
    private KsFeedPage mKsFeedPage;
    /**
     * Updated by every playback callback, for ad and non-ad items alike. It is null before the
     * first one.
     */
    private String mParentAdId;

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getParentAdId() {
        return mParentAdId;
    }

    @Override
    public int getPrice() {
        // No price comes from the feed page, so this is fixed at 0.
        return 0;
    }

    @Override
    public void loadVideoContent() {
        // A non-numeric position id or a null page returned by loadFeedPage throws inside this
        // block. Either case ends as load failure 70015.
        try {
            KsScene scene = new KsScene.Builder(Long.parseLong(getPosId())).build();
            mKsFeedPage = KsAdSDK.getLoadManager().loadFeedPage(scene);
            // Bound first, so the listener is on the page before its fragment reaches the base
            // class.
            bindVideoListener(mKsFeedPage);
            doAdLoadSuccess(mKsFeedPage.getFragment());
        } catch (Exception e) {
            doAdLoadFailed(String.valueOf(70015), e);
        }
    }

    @Override
    public boolean onBackPress() {
        // false is returned even after forwarding, so the host never treats the back press as
        // handled here.
        if(mKsFeedPage != null) {
            mKsFeedPage.onBackPressed();
        }
        return false;
    }

    @Override
    public void destroy() {
        // Releases only this adapter's reference to the page.
        mKsFeedPage = null;
    }

    /**
     * Each event maps the SDK item the same way, with materialType 2 marking an ad: an item with
     * materialType 1 is forwarded with setAd(false). mParentAdId is updated before forwarding, so
     * handlers that call getParentAdId see the item being reported.
     */
    private void bindVideoListener(KsFeedPage feedPage) {
        feedPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                LogUtilsBridge.writeD(TAG, "onVideoPlayStart => 视频/广告唯一ID=" + contentItem.id + " 是否是广告" + (contentItem.materialType == 2) + " position=" + contentItem.position);
                mParentAdId = contentItem.id;
                VideoContentItemBridge videoContentItemBridge = new VideoContentItemBridge();
                videoContentItemBridge.setAd(contentItem.materialType == 2);
                videoContentItemBridge.setId(contentItem.id);
                videoContentItemBridge.setPosition(contentItem.position);
                doVideoStart(videoContentItemBridge);
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                LogUtilsBridge.writeD(TAG, "onVideoPlayPaused => 视频/广告唯一ID=" + contentItem.id + " 是否是广告" + (contentItem.materialType == 2) + " position=" + contentItem.position);
                mParentAdId = contentItem.id;
                VideoContentItemBridge videoContentItemBridge = new VideoContentItemBridge();
                videoContentItemBridge.setAd(contentItem.materialType == 2);
                videoContentItemBridge.setId(contentItem.id);
                videoContentItemBridge.setPosition(contentItem.position);
                doVideoPaused(videoContentItemBridge);
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                LogUtilsBridge.writeD(TAG, "onVideoPlayResume => 视频/广告唯一ID=" + contentItem.id + " 是否是广告" + (contentItem.materialType == 2) + " position=" + contentItem.position);
                mParentAdId = contentItem.id;
                VideoContentItemBridge videoContentItemBridge = new VideoContentItemBridge();
                videoContentItemBridge.setAd(contentItem.materialType == 2);
                videoContentItemBridge.setId(contentItem.id);
                videoContentItemBridge.setPosition(contentItem.position);
                doVideoResume(videoContentItemBridge);
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                LogUtilsBridge.writeD(TAG, "onVideoPlayCompleted => 视频/广告唯一ID=" + contentItem.id + " 是否是广告" + (contentItem.materialType == 2) + " position=" + contentItem.position);
                mParentAdId = contentItem.id;
                VideoContentItemBridge videoContentItemBridge = new VideoContentItemBridge();
                videoContentItemBridge.setAd(contentItem.materialType == 2);
                videoContentItemBridge.setId(contentItem.id);
                videoContentItemBridge.setPosition(contentItem.position);
                doVideoCompleted(videoContentItemBridge);
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int errorCode, int errorExtra) {
                LogUtilsBridge.writeD(TAG, "onVideoPlayError => 视频/广告唯一ID=" + contentItem.id + " 是否是广告" + (contentItem.materialType == 2) + " position=" + contentItem.position + " errorCode=" + errorCode+ " errorMessage="+errorExtra);
                mParentAdId = contentItem.id;
                VideoContentItemBridge videoContentItemBridge = new VideoContentItemBridge();
                videoContentItemBridge.setAd(contentItem.materialType == 2);
                videoContentItemBridge.setId(contentItem.id);
                videoContentItemBridge.setPosition(contentItem.position);
                // Codes are forwarded as strings, with errorExtra passed where a message is
                // expected.
                doVideoError(videoContentItemBridge,String.valueOf(errorCode),String.valueOf(errorExtra));
            }
        });
    }
}
