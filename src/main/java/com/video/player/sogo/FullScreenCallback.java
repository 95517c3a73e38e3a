/*
 * Single-method callback that VideoPlayerManager.enterFullScreen hands to VideoPlayer.fullScreen
 * along with the target container.
 */
package com.video.player.sogo;

public interface FullScreenCallback {

    void onDone();

}
