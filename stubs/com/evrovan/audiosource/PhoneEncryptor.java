// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.audiosource;

/** Listens to an audio source: the start, each packet of samples, the end (code 0 or an error). */
public interface PhoneEncryptor {
    void onBegin(CreditTask task);

    /** buffer holds short samples; timestamp counts packets from 1. */
    void onNewData(CreditTask task, Object buffer, long timestamp, long coding, int vadFlag);

    void onEnd(CreditTask task, int code, Exception error, long sampleTerm);
}
