/*
 * Wraps an android.media.MediaPlayer behind VideoPlayerApi and relays its listener events to a
 * PlayerCallback, passing null as the IMediaPlayer argument. setCallback creates the player and
 * registers this object for all seven listener types, and setDataSource, setSurface and start need
 * that player to exist. start requests asynchronous preparation, and resume begins playback.
 * release detaches the listeners, then resets and releases the player synchronously on the
 * caller's thread.
 */
package com.video.player;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import com.video.player.sohu.VideoInfo;

import java.io.IOException;

/**
 * Description: 系统播放器实现方案
 */
public class SystemVideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,VideoPlayerApi {
    /**
     * Null before setCallback and after release.
     */
    MediaPlayer mediaPlayer;

    PlayerCallback callback;

    /**
     * The handlers use callback without a null check; release() removes the listeners before it
     * nulls callback.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        callback.onBufferingUpdate(null, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The only event that passes the system player on, as the second argument.
        callback.onCompletion(null, mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return callback.onPlaybackError(null, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        return callback.onPlaybackInfo(null, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        callback.onPrepared(null);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        callback.onSeekComplete(null);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // MediaPlayer gives no sample aspect ratio, so both sar values are 0.
        callback.onVideoSizeChanged(null, width, height, 0, 0);
    }


    @Override
    public void setCallback(PlayerCallback callback) {
        // Disposes of any previous player first, and must come before the assignment because
        // release() nulls callback.
        release();
        this.callback = callback;
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);

    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnErrorListener(null);

            // reset and release run on the caller's thread, unlike IjkVideoPlayer, which hands
            // this work to a background executor.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        callback = null;
    }

    @Override
    public void start() throws IllegalStateException {
        if (mediaPlayer != null) {
            // onPreparing is signalled first; onPrepared arrives later through the listener once
            // prepareAsync finishes.
            callback.onPreparing();
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void resume() throws IllegalStateException {
        if (mediaPlayer != null) {
            // Unlike IjkVideoPlayer, no start or pause request is reported to the callback.
            mediaPlayer.start();
        }
    }


    @Override
    public void pause() throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long time) throws IllegalStateException {
        if (mediaPlayer != null) {
            // MediaPlayer takes an int position, so the long time is narrowed.
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setSurface(Surface mSurface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(url);
        }
    }

    @Override
    public void setDataSource(VideoInfo video) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }
}
