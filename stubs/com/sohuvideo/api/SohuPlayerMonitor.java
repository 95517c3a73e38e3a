// Stand-in for the Sohu video SDK, which no registry serves: only the members this app calls.
package com.sohuvideo.api;

/** Player events; every callback does nothing unless overridden. */
public class SohuPlayerMonitor {
    public void onPreparing() {
    }

    public void onPrepared() {
    }

    public void onPlay() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onError(SohuPlayerError error) {
    }

    public void onBuffering(int percent) {
    }

    public void onComplete() {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void onStartLoading() {
    }

    public void onLoadSuccess() {
    }

    public void onLoadFail(SohuPlayerLoadFailure failure) {
    }

    public void onProgressUpdated(int position, int duration) {
    }

    public void onPlayItemChanged(SohuPlayerItemBuilder builder, int index) {
    }

    public void onPlayOver(SohuPlayerItemBuilder builder) {
    }

    public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
    }

    public void onDefinitionChanged() {
    }

    public void onDecodeChanged(boolean isHardware, int action, int reason) {
    }

    public void onSkipHeader() {
    }

    public void onSkipTail() {
    }

    public void onPausedAdvertShown() {
    }

    public void onPausedAdvertClosed() {
    }

    public void onAppPlayStart() {
    }

    public void onAppPlayOver() {
    }
}
