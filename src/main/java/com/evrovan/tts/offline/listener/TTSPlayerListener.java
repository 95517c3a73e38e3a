package com.evrovan.tts.offline.listener;

/**
 * Callbacks of the offline TTSPlayer; all run on the thread that created the player.
 */
public interface TTSPlayerListener {
    void onStart();

    void onPause();

    /**
     * The utterance with this id finished or was stopped.
     */
    void onEnd(String utterId);

    void onError(int code);

    /**
     * Seconds of audio played so far for the current utterance.
     */
    void onSpeakProgress(Float progress);

    /**
     * One synthesized audio segment (16-bit mono PCM at 16000 Hz).
     */
    void onSegSyn(byte[] wavData);

    /**
     * Synthesis of the utterance ended; the total length in seconds.
     */
    void onSynEnd(Float sumTime);
}
