package dorrezo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alimm.tanx.core.image.util.ImageConfig;
import com.alimm.tanx.core.utils.LogUtils;

/**
 * 图片加载回调：把加载到的图片放进 logo 控件
 */
public class tanxc_try_2 implements ImageConfig.ImageBitmapCallback {

    private final ImageView tanxc_do;

    private final ImageConfig tanxc_if;

    public tanxc_try_2(ImageView imageView, ImageConfig imageConfig) {
        this.tanxc_do = imageView;
        this.tanxc_if = imageConfig;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        tanxc_do.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(String error) {
        LogUtils.e("BaseTemplate", "logo load failed url=" + tanxc_if.getUrl() + " " + error);
    }
}
