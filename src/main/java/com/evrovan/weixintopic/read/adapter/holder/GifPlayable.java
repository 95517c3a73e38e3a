package com.evrovan.weixintopic.read.adapter.holder;

/**
 * A feed row whose gif plays and pauses on request.
 */
public interface GifPlayable {

    boolean isPlaying();

    /**
     * Starts a paused gif, or pauses a playing one.
     */
    void onToggle();
}
