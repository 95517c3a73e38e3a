package com.evrovan.speech.event;

/**
 * Posted when the speech screen opened from the convenient search closes; stay is its close state.
 */
public class ConvenientSpeechCloseEvent {
    public final int stay;

    public ConvenientSpeechCloseEvent(int stay) {
        this.stay = stay;
    }
}
