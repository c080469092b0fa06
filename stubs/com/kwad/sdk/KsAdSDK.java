// Stand-in for the ad SDK (not the real SDK): entry point that hands out the one request manager.
package com.kwad.sdk;

import com.kwad.sdk.export.i.IAdRequestManager;

public final class KsAdSDK {
    private static final IAdRequestManager MANAGER = new RequestManagerImpl();

    private KsAdSDK() {
    }

    public static IAdRequestManager getAdManager() {
        return MANAGER;
    }
}
