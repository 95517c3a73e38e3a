package com.video.player.sogo;

/**
 * 播放画面模式：列表内普通播放或全屏。
 */
public enum PlayMode {
    NORMAL,
    FULL_SCREEN
}
