/*
 * Passes each player event from PlayerEventListener to a VideoPlayerView, dropping the event when
 * no view is attached. Most callbacks forward only some arguments, such as the buffer percent, the
 * width and height, or nothing at all for errors. onSeekComplete forwards nothing.
 */
package com.video.player.sogo;

import android.media.MediaPlayer;

import com.video.player.PlayerEventListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerEventAdapter implements PlayerEventListener {

    public PlayerEventAdapter(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Public and may be set to null later, which is why every callback checks it before use.
     */
    public VideoPlayerView playerView;


    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer, MediaPlayer mp) {
        if (playerView != null)
            playerView.onVdieoPrepared(iMediaPlayer, mp);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, MediaPlayer mp, int percent) {
        if (playerView != null)
            playerView.onBufferingUpdate(percent);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer, MediaPlayer mp) {
        if (playerView != null)
            playerView.onVideoCompletion(iMediaPlayer, mp);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, MediaPlayer mp, int what, int extra) {
        // Only a signal reaches the view: the what and extra codes are not passed on.
        if (playerView != null)
            playerView.onVideoError();
        // Returns false whether or not a view was notified.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, MediaPlayer mp, int what, int extra) {
        if (playerView != null)
            playerView.onInfo(iMediaPlayer, mp, what, extra);
        // Returns false even after forwarding, so the caller sees the event as not consumed.
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer, MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, MediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The sample aspect ratio (sar_num and sar_den) is dropped. Only the pixel size reaches
        // the view.
        if (playerView != null)
            playerView.onVideoSizeChanged(width, height);
    }
}
