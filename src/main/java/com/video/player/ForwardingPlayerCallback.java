/*
 * Relays PlayerCallback events to a PlayerEventListener set through setListener. Each event gets a
 * second player argument that is null, except onCompletion, which passes on the system player it
 * received. Until a listener is set, events are dropped and the error and info methods return
 * false. Start and pause requests are answered false without reaching the listener, and
 * onPreparing does nothing.
 */
package com.video.player;

import android.media.MediaPlayer;

import com.evrovan.utils.DebugLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ForwardingPlayerCallback implements PlayerCallback {

    private PlayerEventListener listener;
    /**
     * Stored by the constructor only; no method in this class reads it.
     */
    private int tag;
    @Override
    public void setListener(PlayerEventListener pListener) {
        this.listener = pListener;
    }

    public ForwardingPlayerCallback(int tag) {
        this.tag = tag;
    }

    @Override
    public boolean onStartRequested(StartReason startReason) {
        return false;
    }

    @Override
    public boolean onPauseRequested(PauseReason pauseReason) {
        return false;
    }

    @Override
    public void onPreparing() {

    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "onPrepared  [mediaPlayer] ");
        }
        if (listener != null) {
            listener.onPrepared(mp, null);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(mp, null, percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp, MediaPlayer mSystemPlayer) {
        if (listener != null) {
            // The only relay that passes its second argument through: IjkVideoPlayer sends null
            // here, while SystemVideoPlayer sends its MediaPlayer.
            listener.onCompletion(mp, mSystemPlayer);
        }
    }

    @Override
    public boolean onPlaybackError(IMediaPlayer mp, int what, int extra) {
        return listener != null ? listener.onError(mp, null, what, extra) : false;

    }

    @Override
    public boolean onPlaybackInfo(IMediaPlayer mp, int what, int extra) {
        return listener != null ? listener.onInfo(mp, null, what, extra) : false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(mp, null);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (listener != null) {
            listener.onVideoSizeChanged(iMediaPlayer, null, width, height, sarNum, sarDen);
        }
    }
}
