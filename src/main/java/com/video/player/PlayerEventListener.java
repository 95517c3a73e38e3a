package com.video.player;

import android.media.MediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器事件。ijk 播放器的事件带 IMediaPlayer，系统播放器的带 MediaPlayer，另一个为 null。
 */
public interface PlayerEventListener {

    void onPrepared(IMediaPlayer iMediaPlayer, MediaPlayer mp);

    void onBufferingUpdate(IMediaPlayer iMediaPlayer, MediaPlayer mp, int percent);

    void onCompletion(IMediaPlayer iMediaPlayer, MediaPlayer mp);

    /** 返回是否已处理。 */
    boolean onError(IMediaPlayer iMediaPlayer, MediaPlayer mp, int what, int extra);

    /** 返回是否已处理。 */
    boolean onInfo(IMediaPlayer iMediaPlayer, MediaPlayer mp, int what, int extra);

    void onSeekComplete(IMediaPlayer iMediaPlayer, MediaPlayer mp);

    void onVideoSizeChanged(IMediaPlayer iMediaPlayer, MediaPlayer mp, int width, int height, int sarNum, int sarDen);
}
