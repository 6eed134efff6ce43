package dorrezo;

import android.view.ViewTreeObserver;

/**
 * 布局完成后让点击区域把点击交给模板的 interactionListener
 */
public class tanxc_new_2 implements ViewTreeObserver.OnGlobalLayoutListener {

    private final SplashTemplate tanxc_do;

    public tanxc_new_2(SplashTemplate template) {
        this.tanxc_do = template;
    }

    @Override
    public void onGlobalLayout() {
        if (tanxc_do.tanxc_else == null) {
            return;
        }
        tanxc_do.tanxc_else.setOnClickListener(v -> {
            if (tanxc_do.interactionListener != null) {
                tanxc_do.interactionListener.onAdClicked();
            }
        });
    }
}
