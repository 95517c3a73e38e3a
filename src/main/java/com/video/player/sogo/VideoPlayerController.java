package com.video.player.sogo;

/**
 * 播放控制栏：标题、进度、时间、全屏按钮，点击显示、超时自动隐藏。
 */
public interface VideoPlayerController {

    void setVideoControlListener(VideoControlListener listener);

    void setVideoInfo(VideoInfo videoInfo);

    /** 总时长（毫秒）。 */
    void setVideoDuration(int duration);

    /** 当前播放位置（毫秒）。 */
    void setVideoPlayTime(int position);

    /** 缓冲进度（百分比）。 */
    void setSecondaryProgress(int percent);

    void setPlayScreenState(PlayMode playMode);

    PlayMode getPlayScreenState();

    boolean isFullScreenState();

    /** 加载中：只显示标题。 */
    void loadingStatus(VideoInfo videoInfo);

    /** 显示则隐藏，隐藏则显示（显示后超时自动隐藏）。 */
    void showOrHideController(VideoInfo videoInfo);

    void show();

    void hide();

    /** delayed 为 true 时超时后再隐藏，否则立即隐藏。 */
    void hide(boolean delayed);

    /** 手势操作时立即隐藏，不回调 onControllerHidden。 */
    void hideControllerView();

    void showTitleLayout();

    void hideTitleLayout();

    void hideLoadingTitle();

    void onDestroy();

    int getVisibility();

    void setVisibility(int visibility);
}
