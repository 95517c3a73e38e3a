/*
 * Defines the events a VideoPlayerApi implementation reports to its owner. The IMediaPlayer
 * argument is the ijk player in IjkVideoPlayer and null in the system and Sohu players.
 * ForwardingPlayerCallback relays these events to a PlayerEventListener.
 */
package com.video.player;

import android.media.MediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerCallback {

    /**
     * In ForwardingPlayerCallback, events that arrive before this call are dropped.
     */
    public void setListener(PlayerEventListener mListener);

    public static enum PauseReason {
        UserClickPause, PauseToNotifyMobile, PauseOnNoNetwork, PageClose, StopToPlayNext, StopPlayOnMobile, StopOnCompletion, AudioLoss, PlayError
    }

    public static enum StartReason {
        UserClick, UserStartAfterPause, UserStartAfterComplete, PlayWhenPrepared, UserComfirmUseMobile
    }

    /******
     * 播放状态类回调
     ****/
    //初始化  ,准备视频数据
    void onPreparing();

    //准备完成, 可以播放
    void onPrepared(IMediaPlayer mp);

    // 缓冲进度更新
    void onBufferingUpdate(IMediaPlayer mp, int percent);

    //视频大小更改
    void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen);

    // 播放完成
    void onCompletion(IMediaPlayer mp, MediaPlayer mMediaPlayer);

    /**
     * IjkVideoPlayer calls this after the player has started, passing a null reason and ignoring
     * the result.
     */
    boolean onStartRequested(StartReason startReason);

    /**
     * IjkVideoPlayer calls this after pausing, likewise with a null reason.
     */
    boolean onPauseRequested(PauseReason pauseReason);

    /**
     * 错误回调, what 例如:
     * IMediaPlayer.MEDIA_ERROR_UNKNOWN
     * IMediaPlayer.MEDIA_ERROR_SERVER_DIED
     */
    boolean onPlaybackError(IMediaPlayer mp, int what, int extra);

    // 拖拽完成
    void onSeekComplete(IMediaPlayer iMediaPlayer);

    /**
     * 播放信息回调, what 例如:
     * IMediaPlayer.MEDIA_INFO_BUFFERING_START   缓冲开始
     * IMediaPlayer.MEDIA_INFO_BUFFERING_END     缓冲结束
     * IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START  第一帧渲染
     * IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START  第一声响
     */
    boolean onPlaybackInfo(IMediaPlayer mp, int what, int extra);
}
