/*
 * Passes sogo VideoPlayListener callbacks on to an AutoVideoHolder, tagging play and stop reports
 * with VideoPingback.cjSg. Callbacks that forward anything check the holder for null first, and
 * the rest are empty.
 */
package com.evrovan.video.fragment;

import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.app.stats.DataSend;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayListener;

public class AutoVideoPlayerListener implements VideoPlayListener{
    /**
     * Public and may be null; each forwarding callback checks it before use.
     */
    public AutoVideoHolder holder;

    public AutoVideoPlayerListener(AutoVideoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onPlayStart(String msg) {
        if (holder != null) {
            holder.videoPlay(VideoPingback.cjSg);
        }
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSeekRequested(int currentState) {
    }

    @Override
    public void onProgressChanged(boolean isFull, int state) {
    }

    @Override
    public void onError() {
        if (holder != null) {
            holder.onError();
        }
        // The error log is sent even when holder is null, with the cjSg tag inside the logged
        // value.
        DataSend.sendLogWithValue("-120", "-120", VideoPingback.cjSg + " onError() ");
    }

    @Override
    public void onComplete() {

        if (holder != null) {
            // On completion the holder gets onVideoCompleted first and onFinish second.
            holder.onVideoCompleted();
            holder.onFinish();
        }

    }

    @Override
    public void onVideoStopped(VideoInfo videoInfo) {

        if (holder != null) {
            holder.videoStop(VideoPingback.cjSg);
        }
    }

    @Override
    public void onVideoSizeChanged(int state, int code) {
    }

    @Override
    public void onControllerShown() {

        if (holder != null) {
            holder.onControllerShow();
        }
    }

    @Override
    public void onControllerHidden() {

        if (holder != null) {
            holder.onControllerHide();
        }
    }

    @Override
    public void onExitFullScreen() {
    }
}
