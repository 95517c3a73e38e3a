package com.evrovan.speech.event;

/**
 * Posted with the recognised text when the speech panel was opened by a page script; the search
 * page hands the text back to that script.
 */
public class MingyiSpeechCallback {
    public final String mSpeechText;

    public MingyiSpeechCallback(String speechText) {
        mSpeechText = speechText;
    }
}
