package com.video.player.sogo;

/**
 * 播放控制栏上的操作。
 */
public interface VideoControlListener {

    /** 进度变化；fromUser 为用户拖动，progress 为播放位置（毫秒）。 */
    void onProgressChanged(boolean fromUser, int progress);

    void onFullScreenRequested();

    void onExitFullScreenRequested();

    /** 点击控制栏区域。 */
    void onControllerTapped();

    /** 控制栏隐藏；fromUser 为用户操作隐藏，否则为超时自动隐藏。 */
    void onControllerHidden(boolean fromUser);
}
