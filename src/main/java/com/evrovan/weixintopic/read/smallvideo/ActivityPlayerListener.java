/*
 * Turns video player callbacks into SmallVideoActivity calls. Play start with its URL, each play
 * event, completion, stop and error are forwarded, while pause only logs, and controller, loading,
 * seek, progress and fullscreen events do nothing. Only onError checks activity for null; the
 * other forwarding callbacks assume it is set.
 */
package com.evrovan.weixintopic.read.smallvideo;

import com.evrovan.utils.DebugLog;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayListener;

public class ActivityPlayerListener implements VideoPlayListener {
    public SmallVideoActivity activity;

    public ActivityPlayerListener(SmallVideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onControllerHidden() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onPlayStart(String playUrl) {
        // Carries the URL the player started on, unlike the no-argument onPlay below, which also
        // ends in activity.onVideoPlay.
        activity.onVideoPlay(playUrl);
    }

    @Override
    public void onPlay() {

        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "onPlay  [] ");
        }

        activity.onVideoPlay();
    }

    @Override
    public void onPause() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "onPause  [] ");
        }
    }

    @Override
    public void onControllerShown() {

    }

    @Override
    public void onExitFullScreen() {

    }

    @Override
    public void onSeekRequested(int per) {

    }

    @Override
    public void onProgressChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onError() {
        if (activity != null) {
            activity.onError();
        }
    }

    @Override
    public void onComplete() {
        // Completion and stop lead to separate activity methods.
        activity.onVideoFinish();
    }

    @Override
    public void onVideoStopped(VideoInfo videoInfo) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "onStop  [] ");
        }
        activity.onVideoStop();
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        if (activity != null) {
        }
    }
}
