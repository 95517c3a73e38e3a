/*
 * Wraps an IjkMediaPlayer behind VideoPlayerApi and turns its listener events into PlayerCallback
 * calls. setCallback creates and configures a fresh player, and it must run before setDataSource,
 * setDisplay, setSurface or start, which do nothing while no player exists. start only requests
 * asynchronous preparation; with start-on-prepared off, playback begins when resume calls the
 * player's start. release detaches the listeners and hands the old player to a shared
 * single-thread executor, so its reset and release run off the caller's thread, one player at a
 * time in submission order.
 */
package com.video.player;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.video.player.sohu.VideoInfo;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Description: ijk播放器实现方案
 */
public class IjkVideoPlayer implements VideoPlayerApi, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Null before setCallback and after release; the event handlers other than onPrepared check it
     * before calling the callback.
     */
    private IjkMediaPlayer mediaPlayer;
    private PlayerCallback callback;
    /**
     * Shared by every instance, so the release work of all players runs in turn on one background
     * thread.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        // Disposes of any previous player first, and must come before the assignment below because
        // release() nulls the callback field.
        release();
        this.callback = callback;
        mediaPlayer = new IjkMediaPlayer();

        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);

        // Skipped when the value is null or empty, which leaves the player's default user agent.
        String useragent = PlayerConfig.getUserAgent();
        if (!TextUtils.isEmpty(useragent)) {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", useragent);
        }

        // Options take effect only if set before prepareAsync; max-buffer-size below is 512 * 1024
        // * 10 = 5,242,880 bytes.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 512 * 1024 * 10);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 3);
    }

    @Override
    public void release() {
        // Listeners are cleared before the player is queued for release, so events it still raises
        // reach neither this object nor the next callback.
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnErrorListener(null);

            releaseAsync(mediaPlayer);
            // Nulling the field at once lets setCallback build a new player while the old one is
            // still being released in the background.
            mediaPlayer = null;
        }
        callback = null;
    }

    private void releaseAsync(IjkMediaPlayer mMediaPlayer) {
        getExecutor().submit(new ReleaseTask(mMediaPlayer));
    }

    /**
     * Static, so the task holds only the IjkMediaPlayer it disposes of and no reference to the
     * wrapper.
     */
    private static class ReleaseTask implements Runnable {
        private IjkMediaPlayer player;

        public ReleaseTask(IjkMediaPlayer mMediaPlayer) {
            this.player = mMediaPlayer;
        }

        @Override
        public void run() {
            // reset runs before release, and any Throwable from either is caught and discarded, so
            // background failures are silent.
            try {
                player.reset();
                player.release();
                player = null;
            } catch (Throwable t) {

            }

        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (mediaPlayer != null) {
            // onPreparing is signalled before preparation is requested; onPrepared arrives later
            // through the listener once prepareAsync finishes.
            callback.onPreparing();
            mediaPlayer.prepareAsync();
        }
    }


    @Override
    public void resume() throws IllegalStateException {
        if (mediaPlayer != null) {
            // The start request is reported after the player has started, with a null reason, and
            // the callback's boolean answer is not used.
            mediaPlayer.start();
            if (callback != null) {
                callback.onStartRequested(null);
            }
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (callback != null) {
                callback.onPauseRequested(null);
            }
        }
    }

    @Override
    public void seekTo(long time) throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when no player exists; otherwise the player's long millisecond value is
        // narrowed to int.
        return mediaPlayer == null ? 0 : (int)mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer == null ? 0 : (int)mediaPlayer.getDuration();
    }

    /**
     * Releases synchronously on the caller's thread and, unlike release(), leaves the field,
     * listeners and callback in place; Videotest calls resetPlayer and then this.
     */
    public void releasePlayer(){
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
    }

    public void resetPlayer() {
        if(mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }


    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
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
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Passes the ijk player itself as the IMediaPlayer argument, as the other handlers below
        // also do.
        callback.onPrepared(iMediaPlayer);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (mediaPlayer != null) {
            callback.onCompletion(iMediaPlayer, null);
        }

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        if (mediaPlayer != null) {
            callback.onBufferingUpdate(iMediaPlayer, i);
        }

    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        if (mediaPlayer != null) {
            callback.onSeekComplete(iMediaPlayer);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (mediaPlayer != null) {
            callback.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Reports false, meaning not handled, once the player has been released.
        return mediaPlayer == null ? false : callback.onPlaybackError(iMediaPlayer, what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return mediaPlayer == null ? false : callback.onPlaybackInfo(iMediaPlayer, what, extra);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

}
