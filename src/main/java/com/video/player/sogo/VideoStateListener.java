package com.video.player.sogo;

/**
 * 视频画面的 Surface 可用 / 销毁。
 */
public interface VideoStateListener {

    void onSurfaceAvailable(VideoView2 view);

    void onSurfaceDestroyed(VideoView2 view);
}
