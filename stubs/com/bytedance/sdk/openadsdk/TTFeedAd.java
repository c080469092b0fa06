// Stand-in for the ad SDK (not the real SDK): a feed ad, as far as the app's list shows it.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
    String getTitle();
}
