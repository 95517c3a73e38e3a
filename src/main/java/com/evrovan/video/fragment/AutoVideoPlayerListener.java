package com.evrovan.video.fragment;

import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.app.stats.DataSend;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayListener;

/**
 * Forwards events from the other player to the holder with the VideoPingback.cjSg tag; every
 * holder call is skipped when holder is null.
 */
public class AutoVideoPlayerListener implements VideoPlayListener{
    public AutoVideoHolder holder;

    public AutoVideoPlayerListener(AutoVideoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPlay(String msg) {
        if (holder != null) {
            holder.videoPlay(VideoPingback.cjSg);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume(int currentState) {
    }

    @Override
    public void onScreenModeChanged(boolean isFull, int state) {
    }

    @Override
    public void onError() {
        if (holder != null) {
            holder.onError();
        }
        // The logged value joins the player tag with the callback name, so errors stay apart from
        // the Sohu player's.
        DataSend.sendLogWithValue("-120", "-120", VideoPingback.cjSg + " onError() ");
    }

    @Override
    public void onComplete() {

        if (holder != null) {
            // The holder's completion step runs before onFinish here.
            holder.onVideoCompleted();
            holder.onFinish();
        }

    }

    @Override
    public void onStop(VideoInfo videoInfo) {

        if (holder != null) {
            holder.videoStop(VideoPingback.cjSg);
        }
    }

    @Override
    public void onStateError(int state, int code) {
    }

    @Override
    public void onControllerShow() {

        if (holder != null) {
            holder.onControllerShow();
        }
    }

    @Override
    public void onControllerHide() {

        if (holder != null) {
            holder.onControllerHide();
        }
    }

    @Override
    public void onFavoriteChanged() {
    }
}
