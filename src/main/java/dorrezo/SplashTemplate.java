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
public class SplashTemplate extends tanxc_int_2 {

    public ITanxSplashInteractionListener interactionListener;

    public SplashTemplate(tanxc_try.tanxc_do_2 data, Context context, ViewGroup containerLayout, ITanxAd callback) {
        super(data, context, containerLayout, callback);
    }
    @Override
    public void tanxc_for() {

        // Each container is looked up only while its field is null. If tanxc_if is null the field
        // stays null.
        if (tanxc_else == null) {
            tanxc_else = (tanxc_if != null) ? tanxc_if.findViewById(R.id.splash_ad_click_message_container) : null;
        }

        if (talvanex == null) {
            talvanex = (tanxc_if != null) ? tanxc_if.findViewById(R.id.splash_ad_count_and_skip_container) : null;
        }

        LogUtils.d("BaseTemplate",
                "initView mTemplateViewStub.getVisibility" + tanxc_new.getVisibility());

        // 扩展控件
        View splashAdClickMessageViewGroup = tanxc_if.findViewById(R.id.splash_ad_click_message_container_ex);

        tanxc_if.findViewById(R.id.splash_ad_count_and_skip_container_ex);

        // The click-message views are set up only when tanxc_for is present. tanxc_else and
        // splashAdClickMessageViewGroup are used here without null checks, so the layout must
        // provide both ids.
        if (tanxc_for != null) {

            TextView splashClickMessageTextView = tanxc_else.findViewById(R.id.splash_ad_txt_title);
            // Falls back to the fixed default text when the template config is missing or its
            // action text is null or empty.
            String actionText = (tanxc_for.getTemplateConf() != null && !TextUtils.isEmpty(tanxc_for.getTemplateConf().getActionText())) ? tanxc_for.getTemplateConf().getActionText() : "点击跳转详情页或第三方应用";

            splashClickMessageTextView.setText(actionText);
            splashAdClickMessageViewGroup.setVisibility(View.VISIBLE);
            // Each call to this method adds another global layout listener built by tanxc_new_2.
            tanxc_else.getViewTreeObserver().addOnGlobalLayoutListener(new tanxc_new_2(this));
        }

        // 将占位控件加载图片
        ImageView iconImageView = (tanxc_if != null) ? tanxc_if.findViewById(R.id.iv_ad_logo) : null;
        if (iconImageView != null) {
            // The logo loads only when a logo URL exists and an image loader is registered.
            // Otherwise the ImageView is left as laid out.
            if (tanxc_for != null && !TextUtils.isEmpty(tanxc_for.getAdvLogo()) && ImageManager.getLoader() != null) {
                ImageConfig imageConfig = ImageManager.with(tanxc_do).url(tanxc_for.getAdvLogo()).scaleMode(ScaleMode.CENTER_CROP).build();
                ImageManager.getLoader().load(imageConfig, new tanxc_try_2(iconImageView, imageConfig));
            }
        }

    }

    @Override
    public int tanxc_if() {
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
