package com.alimm.tanx.core;

import android.content.Context;

import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.ad.loader.TanxRequestLoader;

/**
 * Stand-in for the Tanx core SDK's entry point, not the SDK.
 */
public class TanxCoreSdk {
    private static final Manager MANAGER = new Manager();

    public static Manager getSDKManager() {
        return MANAGER;
    }

    public static class Manager {
        public ITanxRequestLoader createRequestLoader(Context context) {
            return new TanxRequestLoader();
        }
    }
}
