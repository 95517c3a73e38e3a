package com.evrovan.speech.facade;

/**
 * What a SogouSR session reports, on the main thread.
 */
public interface SogouSRCallback {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** The user started speaking (again). */
    void onContinueRecognize();

    /** The final text, or the semantic result json when isSemantic. */
    void onResults(String results, boolean isSemantic);

    void onPartResults(String results);

    void onError(int errCode);

    void onCancle();

    void onVolume(int volume);

    void onCountdown(int countdown);

    void onSpeekTimeout();
}
