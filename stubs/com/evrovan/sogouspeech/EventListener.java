// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.sogouspeech;

/** Receives the engine's errors and events (event name, text data, audio data). */
public interface EventListener {
    void onError(String errorDomain, int errorCode, String errorDescription, Object extraParameter);

    void onEvent(String eventName, String data, byte[] tts, int offset, int length);
}
