/*
 * Drives a SohuVideoPlayer behind VideoPlayerApi, translating SohuPlayerMonitor callbacks into
 * PlayerCallback calls with a null IMediaPlayer argument. A playState field follows the monitor's
 * notifications. The first preparing event after setCallback notifies the callback and starts
 * play, and a play event that follows seekTo is reported as a completed seek. setCallback must
 * come first, since it creates the player that the data-source and control methods need.
 * setDataSource starts playback itself, from either a video id and site taken from the URL or the
 * URL as given.
 */
package com.video.player;

import android.text.TextUtils;
import android.view.Surface;

import com.evrovan.utils.DebugLog;
import com.sohuvideo.api.SohuPlayerError;
import com.sohuvideo.api.SohuPlayerItemBuilder;
import com.sohuvideo.api.SohuPlayerMonitor;
import com.sohuvideo.api.SohuPlayerStatCallback;
import com.sohuvideo.api.SohuVideoPlayer;
import com.video.player.sohu.VideoInfo;
import com.video.player.util.SohuUrlParser;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Description: 搜狐-播放器实现方案
 */
public class MediaPlayerSoHuPlayer implements VideoPlayerApi, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "MediaPlayerSoHuPlayer";
    /***
     *    IDLE      未设置播放源
     *    PREPARING 准备中
     *    PLAYING   播放中
     *    PAUSED    暂停中
     *    STOPED    停止
     *    SEEKING   拖拽
     */
    private static final int IDLE = 0;
    /**
     * Only PREPARING is compared with <, so the preparing handler acts only while the state is
     * IDLE (0 < 1); no state uses the value 2.
     */
    private static final int PREPARING = 1;
    private static final int PLAYING = 3;
    private static final int PAUSED = 4;
    private static final int STOPED = 5;
    private static final int SEEKING = 6;
    private PlayerCallback callback;

    @Retention(RetentionPolicy.SOURCE)
    @interface PlayState {
    }

    /**
     * Changed by the monitor callbacks and by seekTo, and reset to IDLE by setCallback.
     */
    private int playState = IDLE;
    /**
     * 播放器统计组件
     */
    private SohuPlayerStatCallback statCallback = new SohuPlayerStatCallback() {
        // --------------------------------- 统计相关回调 ----------------------
        @Override
        public void onVV(SohuPlayerItemBuilder playerItemBuilder) {
        }

        @Override
        public void onRealVV(SohuPlayerItemBuilder playerItemBuilder, int videoPlayTime) {
        }

        @Override
        public void onHeartBeat(SohuPlayerItemBuilder playerItemBuilder, int videoPlayTime) {
        }

        @Override
        public void onEnd(SohuPlayerItemBuilder playerItemBuilder, int videoPlayTime, boolean isPlayLoading) {
        }
    };
    /**
     * 监听状态变化
     */
    private SohuPlayerMonitor monitor = new SohuPlayerMonitor() {
        // Only the first preparing event after setCallback passes: IDLE (0) < PREPARING (1) holds,
        // while PREPARING, PLAYING (3) and later states fail. With no callback set, the state
        // still moves to PREPARING but play() is not called.
        @Override
        public void onPreparing() {
            super.onPreparing();
            DebugLog.i(TAG, "onPreparing");
            // 播放状态类回调
            if (playState < PREPARING) {
                playState = PREPARING;
                if (callback != null) {
                    callback.onPreparing();
                    player.play();
                }
            }

        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            DebugLog.i(TAG, "onPrepared");
            // Sets PREPARING even when a later state was reached, so resume() will not call play()
            // again until the monitor reports pause or stop.
            playState = PREPARING;
            MediaPlayerSoHuPlayer.this.onPrepared(null);
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // 拖拽过后会收到Play,强制转onSeek 调整状态
            if (playState == SEEKING) {
                MediaPlayerSoHuPlayer.this.onSeekComplete(null);
            }
            playState = PLAYING;
            DebugLog.i(TAG, "onPlay");


        }

        @Override
        public void onPause() {
            super.onPause();
            DebugLog.i(TAG, "onPause");
            // resume() relies on this state to decide whether to call play().
            playState = PAUSED;

        }

        @Override
        public void onStop() {
            super.onStop();
            DebugLog.i(TAG, "onStop");
            playState = STOPED;

        }

        @Override
        public void onError(SohuPlayerError error) {
            super.onError(error);
            // Sohu errors carry no code, so the callback hears them as an unknown error.
            DebugLog.i(TAG, "onError");
            MediaPlayerSoHuPlayer.this.onError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

        @Override
        public void onBuffering(int percent) {
            super.onBuffering(percent);
            MediaPlayerSoHuPlayer.this.onBufferingUpdate(null, percent);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            DebugLog.i(TAG, "onComplete");
            MediaPlayerSoHuPlayer.this.onCompletion(null);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
            // Sohu reports no sample aspect ratio, so both sar values are 0.
            MediaPlayerSoHuPlayer.this.onVideoSizeChanged(null, width, height, 0, 0);
        }

    };

    private SohuVideoPlayer player;

    @Override
    public void setCallback(PlayerCallback callback) {
        // The old player is stopped and released before the new one is made, and playState returns
        // to IDLE so the next preparing event counts as the first.
        if (this.player != null) {
            this.player.stop(true);
            this.player.release();
        }
        playState = IDLE;
        this.player = new SohuVideoPlayer();
        this.player.setSohuPlayerMonitor(monitor);
        this.player.setSohuPlayerStatCallback(statCallback);
        this.callback = callback;
    }

    @Override
    public void release() {
        // Leaves playState unchanged; only setCallback resets it.
        if (player != null) {
            player.stop(true);
            player.release();
        }
        player = null;
        callback = null;
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        if (player != null) {
            // Null or empty URLs, and calls made before setCallback, are ignored.
            if (!TextUtils.isEmpty(url)) {
                DebugLog.i(TAG, url);

                Map<String, String> map = SohuUrlParser.parse(url);
                // A parsed vid and site select the id-based item, with the site value passed in
                // the position held by the local named quality; for example, vid "123" and site
                // "2" give videoId 123 and quality 2.
                if (map != null && map.size() > 0) {
                    String vid = map.get("vid");
                    String site = map.get("site");

                    if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(site)) {
                        // A non-numeric vid or site, or any exception from the player, is caught
                        // here and falls through to playing the URL directly; for example, vid
                        // "abc" makes parseLong throw.
                        try {
                            long videoId = Long.parseLong(vid);
                            int quality = Integer.parseInt(site);
                            SohuPlayerItemBuilder itemBuilder = new SohuPlayerItemBuilder("", 0L, videoId, quality);
                            player.setDataSource(itemBuilder);
                            player.play();
                            return;
                        } catch (Exception e) {

                        }
                    }

                }
                // Reached when the URL yields no usable vid and site, or when the id-based attempt
                // threw.
                SohuPlayerItemBuilder itemBuilder = new SohuPlayerItemBuilder("", url);
                player.setDataSource(itemBuilder);
                player.play();
            }
        }
    }

    @Override
    public void setDataSource(VideoInfo video) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        // A null video or a missing player does nothing. If the first attempt throws, the same
        // three steps run once more outside the try, so a second failure reaches the caller.
        try {
            if (video != null && player != null) {
                DebugLog.i(TAG, video.albumId + " ");
                SohuPlayerItemBuilder itemBuilder = new SohuPlayerItemBuilder("", video.videoId, video.albumId, video.quality);
                player.setDataSource(itemBuilder);
                player.play();
            }
        } catch (Exception e) {
            SohuPlayerItemBuilder itemBuilder = new SohuPlayerItemBuilder("", video.videoId, video.albumId, video.quality);
            player.setDataSource(itemBuilder);
            player.play();
        }

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void start() throws IllegalStateException {
        if (player != null) {
            DebugLog.i(TAG, "play");
            player.play();
        }
    }

    @Override
    public void resume() throws IllegalStateException {
        if (player != null) {
            // Calls play() only after the monitor has reported pause or stop; while the player is
            // idle, preparing, playing or seeking, the call has no effect.
            if (playState == PAUSED || playState == STOPED) {
                player.play();
            }
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (player != null) {
            // playState changes only when the monitor later reports onPause.
            player.pause();
        }
    }

    @Override
    public void seekTo(long time) throws IllegalStateException {
        if (player != null) {
            // Set before seeking so that the monitor's next onPlay is reported as onSeekComplete;
            // the long time is narrowed to int.
            playState = SEEKING;
            player.seekTo((int) time);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when no player exists, that is, before setCallback or after release.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface mSurface) {
    }


    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Each forwarding method below drops the event when callback is null, which is the case
        // after release().
        if (callback != null) {
            callback.onPrepared(iMediaPlayer);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (callback != null) {
            callback.onCompletion(iMediaPlayer, null);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        if (callback != null) {
            callback.onBufferingUpdate(iMediaPlayer, i);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        if (callback != null) {
            callback.onSeekComplete(iMediaPlayer);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (callback != null) {
            callback.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (callback != null) {
            return callback.onPlaybackError(iMediaPlayer, what, extra);
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (callback != null) {
            return callback.onPlaybackInfo(iMediaPlayer, what, extra);
        }
        return false;
    }


}
