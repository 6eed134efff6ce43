/*
 * Pairs one network's name, app id, application context and init adapter with that network's
 * current InitStatus. Only the status changes after construction.
 */
package com.kc.openset.bean;

import android.content.Context;

import com.kc.openset.ad.base.bridge.BaseInitBridge;
import com.kc.openset.constant.InitStatus;

/**
 * One network's init: its app id, its init adapter and where its init stands.
 */
public class InitConfigBean {
    /**
     * The key for this entry, taken from the adapter's advertiser name.
     */
    private final String advertiser;
    private final String appId;
    private final Context context;
    private final BaseInitBridge initializer;
    /**
     * Volatile so a status written on one thread is seen by a read on another. It starts as
     * NOT_INIT until some caller sets it.
     */
    private volatile InitStatus initStatus = InitStatus.NOT_INIT;

    public InitConfigBean(String advertiser, String appId, Context context, BaseInitBridge initializer) {
        this.advertiser = advertiser;
        this.appId = appId;
        this.context = context;
        this.initializer = initializer;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public BaseInitBridge getInitializer() {
        return initializer;
    }

    public InitStatus getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(InitStatus initStatus) {
        this.initStatus = initStatus;
    }
}
