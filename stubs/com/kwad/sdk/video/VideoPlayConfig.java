// Stand-in for the ad SDK (not the real SDK): playback options (empty; the screens pass null).
package com.kwad.sdk.video;

public class VideoPlayConfig {
}
