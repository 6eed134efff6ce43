package com.kc.openset.ad.base.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.kc.openset.bean.InitConfigBean;
import com.kc.openset.config.InitConfigStore;
import com.kc.openset.constant.InitStatus;

/**
 * A network's init adapter: inits its SDK with the app id and records how that went.
 */
public abstract class BaseInitBridge {
    public abstract String getAdvertisers();

    /**
     * Networks whose SDK takes its ids with each ad only record whether an app id was configured;
     * the others override this.
     */
    public void init(Context context, String appId) {
        // A null or empty app id leaves the status at INIT. BaseBridge.loadAd neither starts nor
        // accepts that status, so loads fail with 70015.
        setInitStatus(TextUtils.isEmpty(appId) ? InitStatus.INIT : InitStatus.INIT_SUCCESS);
    }

    /**
     * Networks whose SDK needs a separate start after init override this.
     */
    public void start(Context context, String appId) {
    }

    protected void setInitStatus(InitStatus initStatus) {
        // A network with no stored config has nothing recorded.
        InitConfigBean bean = InitConfigStore.getInitConfig(getAdvertisers());
        if (bean != null) {
            bean.setInitStatus(initStatus);
        }
    }
}
