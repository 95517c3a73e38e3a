// Stand-in for the Sohu video SDK, which no registry serves: only the members this app calls.
package com.sohuvideo.api;

/** Play statistics; every callback does nothing unless overridden. */
public class SohuPlayerStatCallback {
    public void onVV(SohuPlayerItemBuilder builder) {
    }

    public void onRealVV(SohuPlayerItemBuilder builder, int videoPlayTime) {
    }

    public void onHeartBeat(SohuPlayerItemBuilder builder, int videoPlayTime) {
    }

    public void onEnd(SohuPlayerItemBuilder builder, int videoPlayTime, boolean isPlayLoading) {
    }
}
