package com.video.player.sogo;

/**
 * 播放过程的回调，由 VideoPlayerView 发出。
 */
public interface VideoPlayListener {

    /** 开始加载视频。 */
    void onLoadStart();

    /** 开始播放 url。 */
    void onPlayStart(String url);

    /** 暂停后继续播放。 */
    void onPlay();

    void onPause();

    /** 用户拖动进度到 progress（毫秒）。 */
    void onSeekRequested(int progress);

    /** 播放进度变化（非用户拖动）。 */
    void onProgressChanged(boolean fromUser, int progress);

    void onError();

    void onComplete();

    void onControllerShown();

    void onControllerHidden();

    void onVideoSizeChanged(int width, int height);

    /** 退出全屏。 */
    void onExitFullScreen();

    /** 播放停止，videoInfo 为停止的视频。 */
    void onVideoStopped(VideoInfo videoInfo);
}
