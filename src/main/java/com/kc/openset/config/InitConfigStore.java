package com.kc.openset.config;

import android.content.Context;

import com.kc.openset.ad.base.bridge.BaseInitBridge;
import com.kc.openset.bean.InitConfigBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The init state of each network the media configured, by advertiser name.
 */
public class InitConfigStore {
    /**
     * Concurrent so networks can register and be looked up from different threads; registering the
     * same name again replaces the earlier entry.
     */
    private static final Map<String, InitConfigBean> CONFIGS = new ConcurrentHashMap<>();

    public static InitConfigBean getInitConfig(String advertiser) {
        // ConcurrentHashMap rejects null keys, hence the check.
        return advertiser == null ? null : CONFIGS.get(advertiser);
    }

    /**
     * Records the network's init adapter with its app id and starts its init.
     */
    public static InitConfigBean register(Context context, String appId, BaseInitBridge initializer) {
        InitConfigBean bean = new InitConfigBean(initializer.getAdvertisers(), appId, context.getApplicationContext(), initializer);
        CONFIGS.put(bean.getAdvertiser(), bean);
        // It is put in the map before init, so a lookup made during init already finds it.
        initializer.init(bean.getContext(), appId);
        return bean;
    }
}
