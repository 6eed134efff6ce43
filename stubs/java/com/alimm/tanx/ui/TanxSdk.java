package com.alimm.tanx.ui;

import android.content.Context;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.listener.TanxAdLoader;

/**
 * Stand-in for the Tanx UI SDK's entry point, not the SDK.
 */
public class TanxSdk {
    private static final Manager MANAGER = new Manager();

    public static Manager getSDKManager() {
        return MANAGER;
    }

    public static class Manager {
        public ITanxAdLoader createAdLoader(Context context) {
            return new TanxAdLoader();
        }
    }
}
