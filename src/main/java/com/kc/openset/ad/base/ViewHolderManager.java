/*
 * Wraps a layout that the media supplies for self-rendered native ads. The ViewHolder looks up
 * each child view once by id, then lets an adapter fill in text and images, collect the click
 * views and show or hide parts of the layout. Any lookup yields null when the layout lacks that
 * id, so every text setter, image loader and visibility toggle checks for null and does nothing in
 * that case, while the getters return the view as found, possibly null. Images go through
 * ImgLoadUtilsBridge, which loads them off the main thread. After destroy every field is null, so
 * later setters are no-ops and getters return null.
 */
package com.kc.openset.ad.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.openset.R;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders of the media's layouts for self-rendered native ads.
 */
public class ViewHolderManager {

    /**
     * Wraps a media layout that holds the views of the default layout
     * {@code R.layout.oset_native_view_holder}, found by their ids.
     */
    public static class ViewHolder {
        /**
         * Each field holds the view found under one id of the default layout, or null when the
         * given layout has no view with that id; destroy clears them all.
         */
        private View containerView;
        private ImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private View closeView;
        private ViewGroup mediaView;
        private View appInfoView;
        private TextView appNameView;
        private TextView appVersionView;
        private TextView appAuthorNameView;
        private TextView permissionView;
        private TextView appPrivacyView;
        private TextView appFunctionView;
        private ImageView adSourceImg;
        private TextView adSourceView;
        private Button actView;

        /**
         * Every view is looked up once here, so the layout must already be inflated with its ids
         * in place, and views added later under these ids are not seen. findViewById searches the
         * whole tree below containerView, so the views may be nested at any depth.
         */
        public ViewHolder(View containerView) {
            this.containerView = containerView;
            iconView = containerView.findViewById(R.id.oset_native_icon);
            titleView = containerView.findViewById(R.id.oset_native_title);
            contentView = containerView.findViewById(R.id.oset_native_content);
            closeView = containerView.findViewById(R.id.oset_native_close);
            mediaView = containerView.findViewById(R.id.oset_native_media);
            appInfoView = containerView.findViewById(R.id.oset_native_app_info);
            appNameView = containerView.findViewById(R.id.oset_native_app_name);
            appVersionView = containerView.findViewById(R.id.oset_native_app_version);
            appAuthorNameView = containerView.findViewById(R.id.oset_native_app_author);
            permissionView = containerView.findViewById(R.id.oset_native_app_permission);
            appPrivacyView = containerView.findViewById(R.id.oset_native_app_privacy);
            appFunctionView = containerView.findViewById(R.id.oset_native_app_function);
            adSourceImg = containerView.findViewById(R.id.oset_native_source_img);
            adSourceView = containerView.findViewById(R.id.oset_native_source);
            actView = containerView.findViewById(R.id.oset_native_act);
        }

        public View getContainerView() {
            return containerView;
        }

        public ViewGroup getMediaView() {
            return mediaView;
        }

        /**
         * A new image view for the ad's picture, to be put into the media view.
         */
        public ImageView getAdImgView(Context context) {
            // FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio;
            // the width fills the parent and the height follows the content.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return imageView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public ImageView getAdSourceImg() {
            return adSourceImg;
        }

        public View getCloseView() {
            return closeView;
        }

        public Button getAct() {
            return actView;
        }

        /**
         * The permission, privacy and function views are returned as plain Views so a caller can
         * attach click listeners through setClickListener; none of them is in getClickViews.
         */
        public View getPermission() {
            return permissionView;
        }

        public View getAppPrivacy() {
            return appPrivacyView;
        }

        public View getAppFunction() {
            return appFunctionView;
        }

        /**
         * The views a tap on which counts as an ad click, in a new list the caller may add to.
         */
        public List<View> getClickViews() {
            // The order is title, content, icon, media, action button. The close, source and
            // app-info views are left out, so taps on them do not count as ad clicks. Views
            // missing from the layout are skipped, so the list may hold fewer than five views or
            // none.
            List<View> clickViews = new ArrayList<>();
            addIfPresent(clickViews, titleView);
            addIfPresent(clickViews, contentView);
            addIfPresent(clickViews, iconView);
            addIfPresent(clickViews, mediaView);
            addIfPresent(clickViews, actView);
            return clickViews;
        }

        private static void addIfPresent(List<View> views, View view) {
            if (view != null) {
                views.add(view);
            }
        }

        public void setTitle(String title) {
            setText(titleView, title);
        }

        public void setContent(String content) {
            setText(contentView, content);
        }

        public void setAct(String act) {
            setText(actView, act);
        }

        public void setSource(String source) {
            setText(adSourceView, source);
        }

        public void setAppName(String appName) {
            setText(appNameView, appName);
        }

        public void setAppVersion(String appVersion) {
            setText(appVersionView, appVersion);
        }

        public void setAppAuthorName(String appAuthorName) {
            setText(appAuthorNameView, appAuthorName);
        }

        /**
         * A null text is still passed to setText, which shows an empty field; only a missing view
         * is skipped.
         */
        private static void setText(TextView textView, String text) {
            if (textView != null) {
                textView.setText(text);
            }
        }

        /**
         * Nothing is loaded when the url is null or empty, so the icon keeps whatever the layout
         * already shows.
         */
        public void setIcon(Context context, String url) {
            loadImage(context, url, iconView);
        }

        public void setSourceImg(Context context, String url) {
            loadImage(context, url, adSourceImg);
        }

        /**
         * The download runs on a background thread and the drawable is set later on the main
         * thread, with a corner radius of 0.
         */
        private static void loadImage(Context context, String url, ImageView imageView) {
            if (imageView != null && !TextUtils.isEmpty(url)) {
                ImgLoadUtilsBridge.loadImage(context, url, imageView);
            }
        }

        /**
         * GONE rather than INVISIBLE, so the view gives up its space in the layout; hideSourceImg
         * works the same way.
         */
        public void hideAdSource() {
            if (adSourceView != null) {
                adSourceView.setVisibility(View.GONE);
            }
        }

        public void hideSourceImg() {
            if (adSourceImg != null) {
                adSourceImg.setVisibility(View.GONE);
            }
        }

        /**
         * GONE frees the group's space; calling again with true brings it back.
         */
        public void setAppInfoVisibility(boolean visible) {
            if (appInfoView != null) {
                appInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Any view can be passed, not only the ones held here; a null view, such as one absent
         * from the layout, is ignored.
         */
        public void setClickListener(View view, View.OnClickListener listener) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }

        /**
         * Lets go of the views.
         */
        public void destroy() {
            // This only drops the references. Listeners already set and the views themselves are
            // left as they are. Afterwards every setter does nothing and every getter returns
            // null.
            containerView = null;
            iconView = null;
            titleView = null;
            contentView = null;
            closeView = null;
            mediaView = null;
            appInfoView = null;
            appNameView = null;
            appVersionView = null;
            appAuthorNameView = null;
            permissionView = null;
            appPrivacyView = null;
            appFunctionView = null;
            adSourceImg = null;
            adSourceView = null;
            actView = null;
        }
    }
}
