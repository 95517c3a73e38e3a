package com.video.player.sogo;

/**
 * 视频播放状态。
 */
public enum PlayState {
    /** 准备加载 */
    PREPARE_LOAD,
    /** 加载中 */
    LOADING,
    /** 播放中 */
    PLAY,
    /** 暂停 */
    PAUSE,
    /** 停止 */
    STOP,
    /** 播放完成 */
    FINISH
}
