package com.evrovan.weixintopic.tts;

import com.evrovan.tts.offline.listener.TTSPlayerListener;

/**
 * The callback of the caller that currently owns the shared TTS player (TTSPlayerManager forwards
 * the player's events to it): the player's own listener callbacks.
 */
public interface TTSPlaybackCallback extends TTSPlayerListener {
}
