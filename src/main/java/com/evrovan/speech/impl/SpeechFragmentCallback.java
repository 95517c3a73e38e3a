package com.evrovan.speech.impl;

/**
 * What the speech panel asks of the screen that hosts it.
 */
public interface SpeechFragmentCallback {
    /** The panel closed; the int says how (its close state). */
    void onSpeechClose(int speechCloseFromType);

    void onSearchFromSpeech(String query);

    void onOpenUrlFromSpeech(String url);

    void onOpenAr(String query);
}
