package com.evrovan.weixintopic.read.smallvideo;

import com.evrovan.utils.DebugLog;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayListener;

/**
 * Only onPlayUrl, onPlay, onError, onFinish and onStop reach the activity; the rest do nothing.
 * onPlay, onFinish and onStop do not check for null, so activity must be set.
 */
public class ActivityPlayerListener implements VideoPlayListener {
    public SmallVideoActivity activity;

    public ActivityPlayerListener(SmallVideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRelease() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPlayUrl(String playUrl) {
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
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onBuffering(int per) {

    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onError() {
        if (activity != null) {
            activity.onError();
        }
    }

    @Override
    public void onFinish() {
        activity.onVideoFinish();
    }

    @Override
    public void onStop(VideoInfo videoInfo) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "onStop  [] ");
        }
        activity.onVideoStop();
    }

    @Override
    public void onSizeChanged(int videoWidth, int videoHeight) {
        if (activity != null) {
        }
    }
}
