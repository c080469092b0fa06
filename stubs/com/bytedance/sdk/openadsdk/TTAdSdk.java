// Stand-in for the ad SDK (not the real SDK): entry point that hands out the one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static Context appContext;
    private static final TTAdManager MANAGER =
            context -> new AdNativeImpl(context != null ? context : appContext);

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        appContext = context.getApplicationContext();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
