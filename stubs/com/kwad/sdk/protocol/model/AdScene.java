// Stand-in for the ad SDK (not the real SDK): the ad position of a request (not used).
package com.kwad.sdk.protocol.model;

public class AdScene {
    public AdScene(long posId) {
    }
}
