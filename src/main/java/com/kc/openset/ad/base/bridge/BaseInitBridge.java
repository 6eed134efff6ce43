package com.kc.openset.ad.base.bridge;

import android.content.Context;

import com.kc.openset.bean.InitConfigBean;
import com.kc.openset.config.InitConfigStore;
import com.kc.openset.constant.InitStatus;

/**
 * A network's init adapter: inits its SDK with the app id and records how that went.
 */
public abstract class BaseInitBridge {
    public abstract String getAdvertisers();

    public abstract void init(Context context, String appId);

    /**
     * Networks whose SDK needs a separate start after init override this.
     */
    public void start(Context context, String appId) {
    }

    protected void setInitStatus(InitStatus initStatus) {
        InitConfigBean bean = InitConfigStore.getInitConfig(getAdvertisers());
        if (bean != null) {
            bean.setInitStatus(initStatus);
        }
    }
}
