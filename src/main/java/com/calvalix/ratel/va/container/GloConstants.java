/*
 * Gives the ad server base address and keeps a shared volatile index. The ad.server system
 * property, read on every call, overrides the built-in default.
 */
package com.calvalix.ratel.va.container;

public class GloConstants {
    // 广告服务器地址，可由系统属性 ad.server 指定
    public static final String AD_SERVER = "http://203.0.113.10:8081";
    private static volatile int index = 0;

    public static String getAdServer() {
        return System.getProperty("ad.server", AD_SERVER);
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int index) {
        GloConstants.index = index;
    }
}
