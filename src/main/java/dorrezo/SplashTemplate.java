package dorrezo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alimm.tanx.core.R;
import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashInteractionListener;
import com.alimm.tanx.core.image.ImageManager;
import com.alimm.tanx.core.image.util.ImageConfig;
import com.alimm.tanx.core.image.util.ScaleMode;
import com.alimm.tanx.core.utils.LogUtils;

/**
 * 开屏广告模板
 */
public class SplashTemplate extends BaseTemplate {

    public ITanxSplashInteractionListener interactionListener;

    public SplashTemplate(SplashAdData data, Context context, ViewGroup containerLayout, ITanxAd callback) {
        super(data, context, containerLayout, callback);
    }
    @Override
    public void initView() {

        // Each container is looked up only while its field is null. If templateView is null the
        // field stays null.
        if (clickMessageContainer == null) {
            clickMessageContainer = (templateView != null) ? templateView.findViewById(R.id.splash_ad_click_message_container) : null;
        }

        if (countAndSkipContainer == null) {
            countAndSkipContainer = (templateView != null) ? templateView.findViewById(R.id.splash_ad_count_and_skip_container) : null;
        }

        LogUtils.d("BaseTemplate",
                "initView mTemplateViewStub.getVisibility" + templateViewStub.getVisibility());

        // 扩展控件
        View splashAdClickMessageViewGroup = templateView.findViewById(R.id.splash_ad_click_message_container_ex);

        templateView.findViewById(R.id.splash_ad_count_and_skip_container_ex);

        // The click-message views are set up only when bidInfo is present. clickMessageContainer
        // and splashAdClickMessageViewGroup are used here without null checks, so the layout must
        // provide both ids.
        if (bidInfo != null) {

            TextView splashClickMessageTextView = clickMessageContainer.findViewById(R.id.splash_ad_txt_title);
            // Falls back to the fixed default text when the template config is missing or its
            // action text is null or empty.
            String actionText = (bidInfo.getTemplateConf() != null && !TextUtils.isEmpty(bidInfo.getTemplateConf().getActionText())) ? bidInfo.getTemplateConf().getActionText() : "点击跳转详情页或第三方应用";

            splashClickMessageTextView.setText(actionText);
            splashAdClickMessageViewGroup.setVisibility(View.VISIBLE);
            // Each call to this method adds another global layout listener built by ClickMessageLayoutListener.
            clickMessageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ClickMessageLayoutListener(this));
        }

        // 将占位控件加载图片
        ImageView iconImageView = (templateView != null) ? templateView.findViewById(R.id.iv_ad_logo) : null;
        if (iconImageView != null) {
            // The logo loads only when a logo URL exists and an image loader is registered.
            // Otherwise the ImageView is left as laid out.
            if (bidInfo != null && !TextUtils.isEmpty(bidInfo.getAdvLogo()) && ImageManager.getLoader() != null) {
                ImageConfig imageConfig = ImageManager.with(context).url(bidInfo.getAdvLogo()).scaleMode(ScaleMode.CENTER_CROP).build();
                ImageManager.getLoader().load(imageConfig, new LogoBitmapCallback(iconImageView, imageConfig));
            }
        }

    }

    @Override
    public int getTemplateStubId() {
        // Layout stub id that this template inflates.
        return R.id.xadsdk_splash_ad_stub_default;
    }

    /**
     * Always returns null; this template exposes no view through this method.
     */
    public View getView() {
        return null;
    }
}
