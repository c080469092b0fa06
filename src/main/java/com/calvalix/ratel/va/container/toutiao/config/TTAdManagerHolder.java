/*
 * Sets up TTAdSdk at most once, naming the app from its string resource, under a synchronized
 * flag. get() hands out the SDK's manager without checking that init has run.
 */
package com.calvalix.ratel.va.container.toutiao.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.virtualapp.R;

/**
 * 广告SDK的初始化与管理类的获取
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appName(context.getString(R.string.app_name))
                    .build());
            sInit = true;
        }
    }
}
